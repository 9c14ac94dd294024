/*
 * Exposes per-stream volume control over HTTP: registerRoutes adds two GET routes that report
 * levels and two POST routes that read a JSON body to set a level or change mute. Each handler
 * delegates to VolumeUtil and serializes a Response.success envelope with one shared Gson
 * instance, so even a failed change answers with a success-wrapped false and the outcome is
 * carried by the status code.
 */
package com.teltelix.adbserverlibs.features;

import com.google.gson.Gson;
import com.koushikdutta.async.http.body.JSONObjectBody;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.teltelix.adbserverlibs.model.Response;
import com.teltelix.adbserverlibs.model.Volume;
import com.teltelix.adbserverlibs.utils.AppContextHolder;
import com.teltelix.adbserverlibs.utils.VolumeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers the HTTP routes that read and change stream volumes; every handler reaches the audio
 * state through AppContextHolder.getApp().
 */
public abstract class VolumeApi {



    public static void registerRoutes(AsyncHttpServer server) {
        // One Gson instance is captured by all four anonymous handlers below.
        Gson gson = new Gson();

        CommonApi.registerGetRoute(server, "/api/volume/getAllVolume", new CommonApi.RequestHandler() {
            @Override
            public void handle(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                List<Volume> result = new ArrayList<>();
                // Probes stream types 0 through 11 inclusive, twelve in all; a stream whose
                // lookups throw is skipped without a trace, so the list can hold fewer than twelve
                // entries and the streamType field, not the list index, identifies each one.
                for (int i = 0; i <= 11; i++) {
                    try {
                        int volume = VolumeUtil.getStreamVolume(AppContextHolder.getApp(), i);
                        int maxVolume = VolumeUtil.getStreamMaxVolume(AppContextHolder.getApp(), i);
                        Volume entity = new Volume();
                        entity.streamType = i;
                        entity.value = volume;
                        entity.maxValue = maxVolume;
                        // The minimum is fixed at 0 rather than queried.
                        entity.minValue = 0;
                        entity.isMute = VolumeUtil.isStreamMuted(AppContextHolder.getApp(), i);
                        result.add(entity);
                    } catch (Exception ignored) {
                    }
                }
                response.send(
                        gson.toJson(Response.success(result))
                );
                response.code(200);
            }
        });

        CommonApi.registerGetRoute(server, "/api/volume/getVolume", new CommonApi.RequestHandler() {
            @Override
            public void handle(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                // The streamType query parameter is required: if it is absent or not a decimal
                // integer, Integer.parseInt throws before any volume is read.
                int streamType = Integer.parseInt(request.getQuery().getString("streamType"));
                int volume = VolumeUtil.getStreamVolume(AppContextHolder.getApp(), streamType);
                Volume entity = new Volume();
                // Only value is filled; streamType, maxValue and the other fields keep their
                // defaults in the returned entity.
                entity.value = volume;
                response.send(
                        gson.toJson(Response.success(entity))
                );
                response.code(200);
            }
        });

        CommonApi.registerPostRoute(server, "/api/volume/setVolume", new CommonApi.RequestHandler() {
            @Override
            public void handle(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                // The cast assumes this route always receives a JSON object body.
                JSONObjectBody body = (JSONObjectBody) request.getBody();
                JSONObject jsonObject = body.get();
                // optInt yields 0 for a missing or non-numeric key, so an empty body sets stream 0
                // to volume 0.
                int streamType = jsonObject.optInt("streamType");
                int volume = jsonObject.optInt("volume");
                // VolumeUtil.setStreamVolume takes the volume before the stream type, the reverse of the
                // order they are read in.
                boolean isSuccess = VolumeUtil.setStreamVolume(AppContextHolder.getApp(), volume, streamType);
                if (isSuccess) {
                    response.code(200);
                } else {
                    // A failed set answers 501 while the body carries false inside
                    // Response.success, so the outcome can be read from either the status or the
                    // data.
                    response.code(501);
                }
                response.send(gson.toJson(Response.success(isSuccess)));
            }
        });

        CommonApi.registerPostRoute(server, "/api/volume/mute", new CommonApi.RequestHandler() {
            @Override
            public void handle(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                JSONObjectBody body = (JSONObjectBody) request.getBody();
                JSONObject jsonObject = body.get();
                int mute = jsonObject.optInt("mute");
                int streamType = jsonObject.optInt("streamType");
                boolean isSuccess;
                // Only a mute value of exactly 1 mutes; 0, a missing key or any other number
                // unmutes the stream.
                if (mute == 1) {
                    isSuccess = VolumeUtil.muteStream(AppContextHolder.getApp(), streamType);
                } else {
                    isSuccess = VolumeUtil.unmuteStream(AppContextHolder.getApp(), streamType);
                }
                if (isSuccess) {
                    response.code(200);
                } else {
                    response.code(501);
                }
                response.send(gson.toJson(Response.success(isSuccess)));
            }
        });
    }
}
