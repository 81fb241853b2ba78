/*
 * Parses the header of a tag or topic page from a JSON string into public fields plus a list of
 * users read with Gson. jsonParse is the only entry point; it returns null instead of throwing, so
 * callers must check the result.
 */
package com.sylator.android.snsplatform.mode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuperTagHeadBean implements Serializable {

    /**
     * Starts as an empty list so it stays non-null when the JSON has no user_list.
     */
    public List<FansAndAttention> fansAndAttentions = new ArrayList<FansAndAttention>();
    public int is_topic;
    public int tag_id;
    public String topic_image_url;
    public String topic_content;
    public int user_num;


    public static SuperTagHeadBean jsonParse(String json) {
        Log.d("supertag", "jsonParse:" + json);
        SuperTagHeadBean headBean = new SuperTagHeadBean();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // All five keys are required: a missing key or wrong type throws, the catch below
            // turns that into a null return, and the partly filled bean is dropped.
            headBean.is_topic = jsonObject.getInt("is_topic");
            headBean.tag_id = jsonObject.getInt("tag_id");
            headBean.topic_image_url = jsonObject.getString("topic_image_url");
            headBean.topic_content = jsonObject.getString("topic_content");
            headBean.user_num = jsonObject.getInt("user_num");

            if (jsonObject.has("user_list")) {
                // getString hands Gson the array's JSON text, which it maps into FansAndAttention
                // objects.
                String array = jsonObject.getString("user_list");
                Type type = new TypeToken<List<FansAndAttention>>() {
                }.getType();
                Gson gson = new Gson();
                headBean.fansAndAttentions = gson.fromJson(array, type);
            }

        } catch (Exception e) {
            e.printStackTrace();
            headBean = null;
        }
        return headBean;
    }
}
