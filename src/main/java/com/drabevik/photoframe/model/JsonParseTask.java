package com.drabevik.photoframe.model;

import android.content.Context;
import android.os.Handler;

import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.AppUtils;
import com.drabevik.photoframe.util.BaseObservable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Parses the JSON frame source into the frames that every screen reads. Text that is not JSON
 * throws at once; the frames are built off the main thread and the listeners are told through the
 * given Handler.
 */
public class JsonParseTask extends BaseObservable<JsonParseTask.Listener> {
    public interface Listener {
        void onJsonParsingFinished();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile List<Frame> frames;

    private final Handler handler;

    public JsonParseTask(Handler handler) {
        this.handler = handler;
    }

    public void parseJson(String json) throws JSONException {
        final JSONArray array = new JSONObject(json).getJSONArray("frames");
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                frames = toFrames(array);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Listener listener : getListeners()) {
                            listener.onJsonParsingFinished();
                        }
                    }
                });
            }
        });
    }

    /* The parsed frames; parsed here when a screen comes back after the process was restarted */
    static synchronized List<Frame> getFrames(Context context) throws JSONException, IOException {
        if (frames == null) {
            frames = toFrames(new JSONObject(AppUtils.getJsonSource(context)).getJSONArray("frames"));
        }
        return frames;
    }

    private static List<Frame> toFrames(JSONArray array) {
        List<Frame> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                result.add(new Frame(item));
            }
        }
        return result;
    }
}
