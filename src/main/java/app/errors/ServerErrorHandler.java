/*
 * Shows a server error body as a short toast: its JSON "message" field when present, or a
 * parse-failure text when the body is not valid JSON.
 */
package app.errors;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerErrorHandler {
    public static void showServerError(Context appContext, String error_response) {
        JSONObject obj;
        try {
            obj = new JSONObject(error_response);
            // A valid JSON object without a "message" key shows no toast at all.
            if (obj.has("message")) {
                String error = obj.getString("message");
                Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException exc) {
            Toast.makeText(appContext, "error in parse server error" + exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
