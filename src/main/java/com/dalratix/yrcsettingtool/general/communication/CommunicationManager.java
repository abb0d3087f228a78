/*
 * Sends the setting file to the unit and fetches it back over HTTP. Each transfer builds the URL
 * from AppConfig and wraps it in an HttpTask with fixed 5 second timeouts and a CCUConnection. The
 * manager passes itself as the task listener. onPostExecute routes the response by HTTP method to
 * a handler, which maps the status code to a COMMUNICATION_ERROR and reports to the
 * CommunicationManagerListener. A received file is handed on only when its vehicle code matches
 * the machine given to the constructor.
 */
package com.dalratix.yrcsettingtool.general.communication;

import android.content.Context;

import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert;
import com.dalratix.yrcsettingtool.general.other.CommonProc;
import com.dalratix.yrcsettingtool.models.appconfig.AppConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;

import java.net.HttpURLConnection;

public class CommunicationManager implements HttpTask.HttpTaskListener{
    /**
     * Both directions use the same path; the HTTP method alone tells the unit whether the file is
     * fetched or stored.
     */
    private static final String SETTING_DIR = "/yrcsettings/";
    private static final String HEADER = "http://";
    private static final int CONNECT_TIMEOUT = 5000;   //5sec.
    private static final int READ_TIMEOUT = 5000;      //5sec.

    private CommunicationManagerListener listener;
    private Context context;
    private Machine machine;

    public enum COMMUNICATION_ERROR {
        none,              // success
        failed,            // communication failed
        timeout,           // communication timeout
        different_model,   // different model of vehicle
        other              // other than those listed above
    }

    public interface CommunicationManagerListener{
        void endSendSettingFile(COMMUNICATION_ERROR error, long statusCode);
        void endReceiveSettingFile(COMMUNICATION_ERROR error, long statusCode , SettingFile settingFile);
    }

    public CommunicationManager(Context context, CommunicationManagerListener listener, Machine machine) {
        this.context = context;
        this.listener = listener;
        this.machine = machine;
    }

    public void startReceiveSettingFile() {
        AppConfig appConfig = YrcApplication.get(context).appConfig;
        String urlStr = HEADER + appConfig.ipAddress + ":" + appConfig.port + SETTING_DIR;
        CCUConnection ccuConnection = new CCUConnection(context,READ_TIMEOUT,CONNECT_TIMEOUT);

        HttpTask task = new HttpTask(HttpTask.HTTP_METHOD.get, urlStr, null, READ_TIMEOUT, CONNECT_TIMEOUT, this,ccuConnection);
        task.execute();
    }


    /**
     * The file is serialized in the communication format before any network work. If conversion
     * yields null, the listener gets other with status -1 at once and no task starts.
     */
    public void startSendSettingFile(SettingFile settingFile) {
        FileFormatConvert fileFormatConvert = new FileFormatConvert();
        String sendFileStr = fileFormatConvert.convertSettingFileDataToFileStr(CommonProc.prepareOutputYrcSettingFile(settingFile), FileFormatConvert.SETTING_TYPE.communication);
        if(sendFileStr==null){
            listener.endSendSettingFile(COMMUNICATION_ERROR.other,HttpComm.STATUS_CODE_UNDEFINED);
            return;
        }
        AppConfig appConfig = YrcApplication.get(context).appConfig;
        String urlStr = HEADER + appConfig.ipAddress + ":" + appConfig.port + SETTING_DIR;
        CCUConnection ccuConnection = new CCUConnection(context,READ_TIMEOUT,CONNECT_TIMEOUT);

        HttpTask task = new HttpTask(HttpTask.HTTP_METHOD.post, urlStr, sendFileStr, READ_TIMEOUT, CONNECT_TIMEOUT, this,ccuConnection);
        task.execute();
    }

    /**
     * Task start, progress and cancellation events are not forwarded to the listener.
     */
    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(HttpTask.HTTP_METHOD httpMethod, HttpComm.HttpResponse httpResponse) {
        // The task reports back the method it used, and that method selects the handler.
        switch (httpMethod) {
            case get:
                onReceivePostExecute(httpResponse);
                break;
            case post:
                onSendPostExecute(httpResponse);
                break;
        }
    }

    private void onReceivePostExecute(HttpComm.HttpResponse httpResponse) {
        COMMUNICATION_ERROR error;
        SettingFile settingFile = null;

        // With status 200, a parsable file with the same vehicle code gives none, another vehicle
        // code gives different_model, and an unparsable file gives other. A 408 gives timeout. Any
        // other code, including -1 from a local exception, gives failed.
        if (httpResponse.statusCode == HttpComm.STATUS_CODE_OK) {
            FileFormatConvert fileFormatConvert = new FileFormatConvert();
            settingFile = fileFormatConvert.convertSettingFileStrToData(httpResponse.dataStr, FileFormatConvert.SETTING_TYPE.communication);
            if (settingFile != null) {
                if (machine.machineConfig.vehicleCode == settingFile.vehicleCode) {
                    error = COMMUNICATION_ERROR.none;
                    DisplayFormatConvert displayFormatConvert = new DisplayFormatConvert();
                    for( int i =0;i<settingFile.systemModes.size(); i++){
                        // System mode names are converted for saving, using the file's vehicle
                        // code, before the file is passed on.
                        settingFile.systemModes.get(i).name =displayFormatConvert.convSystemNameToSaveForReceive(settingFile.systemModes.get(i).name , settingFile.vehicleCode);
                    }
                } else {
                    error = COMMUNICATION_ERROR.different_model;
                    // a file for another model is not handed over
                    settingFile = null;
                }
            } else {
                error = COMMUNICATION_ERROR.other;
            }
        } else {
            // HttpComm turns a socket timeout into 408, so this branch covers both a local timeout
            // and a 408 answer from the unit.
            if (httpResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                error = COMMUNICATION_ERROR.timeout;
            } else {
                error = COMMUNICATION_ERROR.failed;
            }
        }

        // The settingFile argument is non-null only when error is none.
        listener.endReceiveSettingFile(error,httpResponse.statusCode,settingFile);
    }

    /**
     * A send has no body to check, so only the status decides: 200 is none, 408 is timeout and any
     * other code is failed.
     */
    private void onSendPostExecute(HttpComm.HttpResponse httpResponse) {
        if (httpResponse.statusCode == HttpComm.STATUS_CODE_OK) {
            listener.endSendSettingFile(COMMUNICATION_ERROR.none, httpResponse.statusCode);
        } else {
            if (httpResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                listener.endSendSettingFile(COMMUNICATION_ERROR.timeout, httpResponse.statusCode);
            } else {
                listener.endSendSettingFile(COMMUNICATION_ERROR.failed, httpResponse.statusCode);
            }
        }
    }

    @Override
    public void onProgressUpdate() {

    }

    @Override
    public void onCancelled() {

    }
}
