package com.prirofen.encryptionDecryption;

import com.prirofen.Common;
import com.prirofen.UserInformation;

import org.json.JSONObject;

public class KeyDataReader {
    public String get(){
        String keyDataEnc = "";
        try {
            Cryptography_Android cS = new Cryptography_Android();
            JSONObject obj = new JSONObject();
            obj.put("UserID", Common.lapuid);
            obj.put("Password", UserInformation.getPassword());
            String keyData = obj.toString();
            keyDataEnc = cS.Encrypt(keyData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyDataEnc;
    }

}
