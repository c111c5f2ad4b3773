/*
 * Holds one link between a repeat entry and a category detail, along with the refer numbers used
 * to sync it, and turns it into JSON for upload. Both JSON builders first call makeClientReferNo.
 * A record without a client reference therefore gets one generated and written to its database row
 * before any JSON is produced. deleteFlag, referNo and synced come from BaseData.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Mapping extends BaseData implements Serializable {

    private static final long serialVersionUID = 3876606139564902314L;

    public long id;
    public long repeatId; //relation to Repeat date (money)
    public int categoryDetailId;
    public String date;

    //sync data
    public String expenseReferNo;
    public String repeatReferNo;
    /**
     * Filled by makeClientReferNo when null or empty. Once set it is reused, so later JSON builds
     * send the same value.
     */
    public String clientReferNo;

    @Override
    public String toString() {

        // For example, repeatId 5, categoryDetailId 12 and deleteFlag 0 print as 5 - 12 - 0.
        return repeatId+" - "+ categoryDetailId + " - " + deleteFlag;

    }

    @Override
    public String createPostJsonSyncData(Context context) {

        makeClientReferNo(context);

        String jsonData = "";

        // Each piece carries its own trailing comma except the last one. Joined in this order and
        // wrapped in braces below, they form one complete object.
        String id = "\"id\":"+this.id+",";
        String expenseReferNo = "\"expense_refer_no\":\""+ this.expenseReferNo+"\",";
        String repeatReferNo = "\"repeat_refer_no\":\"" + this.repeatReferNo + "\",";
        String referNo = "\"refer_no\":\""+this.referNo+"\",";
        String deleteFlag = "\"delete_flag\":"+this.deleteFlag+",";
        String clientReferNo = "\"client_refer_no\":\""+this.clientReferNo+"\"";

        jsonData = "{"+id+expenseReferNo+repeatReferNo+referNo+deleteFlag+clientReferNo+"}";

        Log.i("createPostJsonSyncData", "createPostJsonSyncData()... "+jsonData);

        return jsonData;
    }

    @Override
    public JSONObject parseJsonData(Context context) {

        // Unlike the string built above, this object carries no id.
        makeClientReferNo(context);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("expense_refer_no", expenseReferNo);
            jsonObject.put("repeat_refer_no", repeatReferNo);
            jsonObject.put("refer_no", referNo);
            jsonObject.put("client_refer_no", clientReferNo);
            jsonObject.put("delete_flag", deleteFlag);

            return jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws, so the caller gets null instead of an object.
        return null;
    }

    /**
     * Check client_refer_no is null or empty the generate and update client_refer_no to client db
     * @param context
     */
    private void makeClientReferNo(Context context){

        //checking client_refer_no and generate client_refer_no
        if (TextUtils.isEmpty(clientReferNo)) {

            // Uses its own data source and closes it afterwards, so it needs no open database from
            // the caller.
            MappingDataSource source = new MappingDataSource(context);
            source.tryOpenDataBase();

            // Removing the dashes leaves the 32 hex digits of a random UUID.
            String referNo2 = UUID.randomUUID().toString().replaceAll("-", "");

            // The row is chosen by this.id, so the stored value matches the one then set on the
            // object.
            source.updateClientReferNo2(id, referNo2);
            clientReferNo = referNo2;
            source.closeDataBase();
        }

    }
}
