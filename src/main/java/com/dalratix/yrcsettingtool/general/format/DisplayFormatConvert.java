/*
 * Converts between the values stored for system mode settings and what the settings screen shows.
 * System names move between a stored form, padded with spaces and "&#255" markers, and a display
 * form that falls back to the slot defaults in DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME. Each
 * numeric parameter maps to and from its position in the option list from
 * DefaultConfig.getSystemModeEditParamList for the given model and isFx flag. In those lists 0
 * appears as "OFF" and other values as their decimal text, and -1 signals a missing entry or an
 * out-of-range index. The dumper and ERS helpers are fixed offsets, and most display conversions
 * have a save counterpart that undoes them.
 */
package com.dalratix.yrcsettingtool.general.format;

import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;

import java.util.Arrays;
import java.util.List;

public class DisplayFormatConvert {

    /**
     * The all-"&#255" string stands for no custom name and shows the slot's default name, or slot
     * 0's when slotNo is out of range. For non-2015 models the text is cut at the first "&#255".
     * 2015 models show it unchanged.
     */
    public static String convSystemNameToDisp(String savedSystemName, int slotNo, int modelType) {
        String sName;
        String[] systemNameArray = DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME;
        if(savedSystemName.equals("&#255&#255&#255&#255")) {
            if((slotNo >= 0) && (slotNo < systemNameArray.length)) {
                sName = systemNameArray[slotNo];
            } else {
                sName = systemNameArray[0];
            }
        } else {
            if (! DefaultConfig.is2015Model(modelType)) {
                int index = savedSystemName.indexOf("&#255");
                if (index != -1) {
                    sName = savedSystemName.substring(0, index);
                } else {
                    sName = savedSystemName;
                }
            } else {
                sName = savedSystemName;
            }
        }

        return sName;
    }

    /**
     * Looks up the one-based text of pwr, so pwr 2 is searched as "3". The result is -1 when the
     * model's list has no such entry.
     */
    public static int convPwrToEditParamIndex(int pwr, int myModel, boolean isFx) {
        List<String> editParamList = Arrays.asList(
                DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_pwr,
                        myModel, isFx));

        return editParamList.indexOf(Integer.toString(pwr + 1)); // pwr is zero-based, while the edit list values start from 1
    }

    public static int convTcsToEditParamIndex(int tcs, int myModel, boolean isFx) {
        return convValueToEditParamIndex(DefaultConfig.SYSTEM_MODE_PARAM.param_tcs, tcs, myModel, isFx);
    }

    public static int convScsToEditParamIndex(int scs, int myModel, boolean isFx) {
        return convValueToEditParamIndex(DefaultConfig.SYSTEM_MODE_PARAM.param_scs, scs, myModel, isFx);
    }

    public static int convLcsToEditParamIndex(int lcs, int myModel, boolean isFx) {
        return convValueToEditParamIndex(DefaultConfig.SYSTEM_MODE_PARAM.param_lcs, lcs, myModel, isFx);
    }

    public static int convQssUqsToEditParamIndex(int qssUqs, int myModel, boolean isFx) {
        return convValueToEditParamIndex(DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs, qssUqs, myModel, isFx);
    }

    /**
     * Every non-zero dqs counts as "ON", so 1 and 2 give the same index.
     */
    public static int convDqsToEditParamIndex(int dqs, int myModel, boolean isFx) {
        String value;
        if (dqs == 0) {
            value = "OFF";
        } else {
            value = "ON";
        }

        List<String> editParamList = Arrays.asList(
                DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_dqs,
                        myModel, isFx));
        return editParamList.indexOf(value);
    }

    public static int convLifToEditParamIndex(int lif, int myModel, boolean isFx) {
        return convValueToEditParamIndex(DefaultConfig.SYSTEM_MODE_PARAM.param_lif, lif, myModel, isFx);
    }

    public static int convEbmToEditParamIndex(int ebm, int myModel, boolean isFx) {
        return convValueToEditParamIndex(DefaultConfig.SYSTEM_MODE_PARAM.param_ebm, ebm, myModel, isFx);

    }

    public static int convBcToEditParamIndex(int bc, int myModel, boolean isFx) {
        return convValueToEditParamIndex(DefaultConfig.SYSTEM_MODE_PARAM.param_bc, bc, myModel, isFx);
    }

    /**
     * Returns "" for a slot outside the default-name table before the name is examined. A name
     * equal to any slot's default, not only this slot's, is stored in the all-"&#255" form.
     */
    public static String convSystemNameToSave(String systemName, int slotNo, int modelType) {
        String rStr = "";
        List<String> strArray = Arrays.asList(DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME);

        // Shorter names are right-padded with spaces to maxLength; e.g. "AB" becomes "AB " +
        // "&#255" for a non-2015 model and "AB  " for a 2015 model. Longer names are never
        // truncated.
        int maxLength = DefaultConfig.is2015Model(modelType) ? 4 : 3;
        String localPadding = DefaultConfig.is2015Model(modelType) ? "" : "&#255";

        // Using size() <= slotNo also rejects a slotNo equal to the table length.
        if((slotNo < 0) || (strArray.size() <= slotNo)) {
            return "";
        }

        // A default name or an empty name is stored as the all-"&#255" form, so
        // convSystemNameToDisp shows the slot default again.
        if((strArray.indexOf(systemName) != -1) || systemName.equals("")) {
            rStr = "&#255&#255&#255&#255";
        } else {
            // Only names shorter than maxLength get spaces, so "ABC" on a non-2015 model goes
            // straight to the else branch and becomes "ABC&#255".
            if(systemName.length() < maxLength) {
                String padding = "";
                int paddingLen = (maxLength - systemName.length());
                for(int i = 0; i < paddingLen; i++) {
                    padding += " ";
                }
                rStr = systemName + padding + localPadding;
            } else {
                rStr = systemName + localPadding;
            }
        }

        return rStr;
    }

    /**
     * Uses the same padding as convSystemNameToSave but has no slot check and no default-name
     * mapping. A name longer than maxLength is returned without the "&#255" suffix.
     */
    public static String convSystemNameToSaveForReceive(String systemName, int modelType) {
        String rStr = "";
        int maxLength = DefaultConfig.is2015Model(modelType) ? 4 : 3;
        String localPadding = DefaultConfig.is2015Model(modelType) ? "" : "&#255";

        if(systemName.length() < maxLength) {
            String padding = "";
            int paddingLen = (maxLength - systemName.length());
            for(int i = 0; i < paddingLen; i++) {
                padding += " ";
            }
            rStr = systemName + padding + localPadding;
        } else if(systemName.length() <= maxLength) {
            rStr = systemName + localPadding;
        } else {
            rStr = systemName;
        }

        return rStr;
    }

    /**
     * Reverses convPwrToEditParamIndex by parsing the entry and subtracting one, so "3" gives 2.
     * An index outside the list gives -1.
     */
    public static int convEditParamIndexToPwr(int index, int model, boolean isFx) {
        String[] editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_pwr, model, isFx);
        if ((index >= 0) && (editParamList.length > index)) {
            return Integer.parseInt(editParamList[index]) - 1;
        } else {
            return -1;
        }
    }

    public static int convEditParamIndexToTcs(int index, int model, boolean isFx) {
        return convEditParamIndexToValue(DefaultConfig.SYSTEM_MODE_PARAM.param_tcs,index,model,isFx);
    }

    public static int convEditParamIndexToScs(int index, int model, boolean isFx) {
        return convEditParamIndexToValue(DefaultConfig.SYSTEM_MODE_PARAM.param_scs,index,model,isFx);
    }

    public static int convEditParamIndexToLcs(int index, int model, boolean isFx) {
        return convEditParamIndexToValue(DefaultConfig.SYSTEM_MODE_PARAM.param_lcs,index,model,isFx);
    }

    public static int convEditParamIndexToQssUqs(int index, int model, boolean isFx) {
        return convEditParamIndexToValue(DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs,index,model,isFx);
    }

    /**
     * Any entry other than "OFF" maps to 1, so an ON choice is always written back as 1 whatever
     * non-zero value was read.
     */
    public static int convEditParamIndexToDqs(int index, int model, boolean isFx) {
        String string;
        int ret;

        String[] editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_dqs, model, isFx);

        if ((index >= 0) && (editParamList.length > index)) {
            string = editParamList[index];
            if(string.equals("OFF")) {
                ret = 0;
            } else {
                ret = 1;
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    public static int convEditParamIndexToLif(int index, int model, boolean isFx) {
        return convEditParamIndexToValue(DefaultConfig.SYSTEM_MODE_PARAM.param_lif,index,model,isFx);
    }

    public static int convEditParamIndexToEbm(int index, int model, boolean isFx) {
        return convEditParamIndexToValue(DefaultConfig.SYSTEM_MODE_PARAM.param_ebm,index,model,isFx);
    }

    public static int convEditParamIndexToBc(int index, int model, boolean isFx) {
        return convEditParamIndexToValue(DefaultConfig.SYSTEM_MODE_PARAM.param_bc,index,model,isFx);
    }

    /**
     * Shared lookup for parameters whose option list holds "OFF" for 0 and the plain number
     * otherwise, so 0 is searched as "OFF" and 5 as "5". indexOf yields -1 when the model's list
     * lacks that text.
     */
    private static int convValueToEditParamIndex(DefaultConfig.SYSTEM_MODE_PARAM param, int value, int myModel, boolean isFx) {
        String tmp;

        if(value==0) {
            tmp = "OFF";
        } else {
            tmp = Integer.toString(value);
        }

        List<String> editParamList = Arrays.asList(
                DefaultConfig.getSystemModeEditParamList(param, myModel, isFx));

        return editParamList.indexOf(tmp);
    }

    /**
     * Reverses convValueToEditParamIndex: "OFF" gives 0, any other entry is parsed as an integer,
     * and an index outside the list gives -1.
     */
    private static int convEditParamIndexToValue(DefaultConfig.SYSTEM_MODE_PARAM param, int index, int model, boolean isFx) {
        String string;
        int ret;

        String[] editParamList = DefaultConfig.getSystemModeEditParamList(param, model, isFx);

        if ((index >= 0) && (editParamList.length > index)) {
            string = editParamList[index];
            if(string.equals("OFF")) {
                ret = 0;
            } else {
                ret = Integer.parseInt(string);
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Stored auto value 0 displays as 1.
     */
    public static int convDumperTableAutoToDispAbsolute(int value) {
        return value + 1;
    }

    /**
     * Subtracts 58, so stored 58 shows as 0 and 60 as 2. convDumperTableAutoToSaveRelative adds
     * the 58 back.
     */
    public static int convDumperTableAutoToDispRelative(int value) {
        return value - 58;
    }

    /**
     * Manual values show one higher than stored, so 0 displays as 1. convDumperTableManualToSave
     * reverses this.
     */
    public static int convDumperTableManualToDisp(int value) {
        return value + 1;
    }

    /**
     * Subtracts 8, so stored 8 shows as 0 and 10 as 2. convDumperTableTrToSave adds the 8 back.
     */
    public static int convDumperTableTrToDisp(int value) {
        return value - 8;
    }

    /**
     * Inverse of convDumperTableAutoToDispRelative: displayed 2 is stored as 60.
     */
    public static int convDumperTableAutoToSaveRelative(int value) {
        return value + 58;
    }

    /**
     * Inverse of convDumperTableManualToDisp: displayed 1 is stored as 0.
     */
    public static int convDumperTableManualToSave(int value) {
        return value - 1;
    }

    /**
     * Inverse of convDumperTableTrToDisp: displayed 0 is stored as 8.
     */
    public static int convDumperTableTrToSave(int value) {
        return value + 8;
    }

    /**
     * Edit index 0 gives ERS 1; convErsToEditParamIndex undoes this.
     */
    public static int convEditParamIndexToErs(int index) {
        return index + 1;
    }

    /**
     * ERS 1 gives index 0, so ERS 0 gives -1.
     */
    public static int convErsToEditParamIndex(int ers) {
        return ers - 1;
    }

    /**
     * Uses an offset of 4 instead of the 1 in convEditParamIndexToErs, so index 0 gives 4 and
     * index 2 gives 6.
     */
    public static int convEditParamIndex2018ManualToErs(int index) {
        return index + 4;
    }
}
