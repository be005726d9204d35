package com.talbevo.kern.manager;

import com.talbevo.kern.enums.TrackType;
import com.talbevo.kern.utils.SLog;
import com.talbevo.kern.vo.AdsVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sends an ad's tracking pings: a GET to each url of the type. */
public final class TrackManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private TrackManager() {
    }

    public static void track(AdsVO ad, TrackType type) {
        List<String> urls = ad.bak_imp_tk_url == null ? new ArrayList<>() : new ArrayList<>(ad.bak_imp_tk_url);
        for (String url : urls) {
            send(url, type);
        }
    }

    static void send(String url, TrackType type) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            SLog.e("bad track url " + type + ": " + url);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SLog.e("track " + type + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                SLog.d("track " + type + ": " + response.code());
                response.close();
            }
        });
    }
}
