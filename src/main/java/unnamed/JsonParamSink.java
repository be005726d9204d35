package unnamed;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonParamSink implements ParamsBuilder.ParamSink {

    private ParamsBuilder params;
    private JSONObject json;

    JsonParamSink(ParamsBuilder params, JSONObject json) {
        this.params = params;
        this.json = json;
    }

    @Override
    public final void putBoolean(String k, Boolean v) {
        if (v != null) {
            try {
                json.put(k, v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void putString(String k, String v) {
        if (v != null) {
            try {
                json.put(k, v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void putNumber(String k, Number v) {
        if (v != null) {
            try {
                json.put(k, v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void putDate(String k, Date v) {
        if (v != null) {
            try {
                json.put(k, v.getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
