/*
 * Builds an encrypted credential string: a JSON object holding UserID and Password, encrypted and
 * Base64-encoded by Cryptography_Android. If building or encrypting fails, the stack trace is
 * printed and an empty string is returned.
 */
package com.prirofen.encryptionDecryption;

import com.prirofen.Common;
import com.prirofen.UserInformation;

import org.json.JSONObject;

public class KeyDataReader {
    public String get(){
        String keyDataEnc = "";
        try {
            Cryptography_Android cryptography = new Cryptography_Android();
            JSONObject credentials = new JSONObject();
            credentials.put("UserID", Common.lapuid);
            credentials.put("Password", UserInformation.getPassword());
            String keyData = credentials.toString();
            keyDataEnc = cryptography.Encrypt(keyData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyDataEnc;
    }

}
