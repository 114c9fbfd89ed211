// Stand-in for ShareSDK (share and sign-in service), which no registry here serves.
// Nothing signs a user in on this machine: the account is what importData puts here, in place of
// what was there; showUser's success marks it authorized.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class PlatformDb {
    private final HashMap<String, Object> data = new HashMap<>();
    boolean authorized;

    public String getUserId() {
        return (String) data.get("userID");
    }

    public String getUserName() {
        return (String) data.get("nickname");
    }

    public String getUserIcon() {
        return (String) data.get("icon");
    }

    public String exportData() {
        return new JSONObject(data).toString();
    }

    public void importData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        data.clear();
        authorized = false;
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            data.put(key, object.get(key));
        }
    }

    HashMap<String, Object> account() {
        return new HashMap<>(data);
    }
}
