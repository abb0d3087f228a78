package com.dalratix.yrcsettingtool.models.settingfile;

import java.io.Serializable;

//
//  SystemMode(システムモード)
//
public class SystemMode implements Serializable,Cloneable {
    //: 名前
    public int index = 0;                      //モードインデクス

    public String name = "";                   //モード名前

    //: パワー
    public int pwr = 0;                        //パワーモード

    //: TVCS
    public int tcs = 0;                        //TVCSモード

    //: SCS
    public int scs = 0;                        //SCSモード

    //: LCS
    public int lcs = 0;                        //LCSモード

    //: QSS
    public int qss_uqs = 0;                        //Qss/Uqsモード

    //: DQS
    public int dqs = 0;                        //DQSモード

    //: KDS
    public int kds = 0;                        //KDS

    //: 前輪 LIF
    public int lif = 0;                        //LIFモード

    //: EBM
    public int ebm = 0;                        //EBMモード

    //: BC
    public int bc = 0;                        //BCモード

    //: ERS
    public int ers = 0;                        //ERSモード

    /**
     * 値設定
     * @param value systemMode
     */
    public void set(SystemMode value) {
        // Copies every field, including index and name. Callers that need to keep them must reset
        // them afterwards.
        this.index = value.index;
        // A null name throws NullPointerException.
        this.name = new String(value.name);
        this.pwr = value.pwr;
        this.tcs = value.tcs;
        this.scs = value.scs;
        this.lcs = value.lcs;
        this.qss_uqs = value.qss_uqs;
        this.dqs = value.dqs;
        this.kds = value.kds;
        this.lif = value.lif;
        this.ebm = value.ebm;
        this.bc = value.bc;
        this.ers = value.ers;
    }

    /**
     * A shallow Object.clone is enough here, because every field is an int or an immutable String.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
