/*
 * Builds comment objects from JSON text. createFromJsonArray walks a JSON array and passes each
 * element's string form to parseJson, which copies only the keys present into public fields.
 * parseJson returns null on any failure and the array method drops those nulls.
 */
package com.sylator.android.paopao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaoPaoCommentBean implements Serializable {

    /**
     * Keys looked up in each JSON object; an absent key leaves its field at the Java default, 0 or
     * null.
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String USER_ID = "user_id";
    public static final String USER_NICK = "user_nick";
    public static final String USER_AVATAR = "user_avatar";
    public static final String REPLAY_ID = "replay_id";
    public static final String REPLAY_NAME = "replay_name";
    public static final String CONTENT = "content";
    public static final String RETIME = "retime";


    /**
     * Starts false and is not set by either parser here.
     */
    public boolean addComment = false;

    public int commentId;
    public int userId;
    public String userNick;
    public String userAvatar;
    public String replayId;
    public String replayName;
    public String content;
    public String retime;
    public String msg;

    public int floor;

    // Returns null when the JSON cannot be parsed
    public static PaoPaoCommentBean parseJson(String json) {
        PaoPaoCommentBean objectBean = new PaoPaoCommentBean();
        try {
            JSONObject jsonObject = new JSONObject(json);

            // A value getInt cannot read as a number throws, so the whole bean becomes null.
            if (jsonObject.has(COMMENT_ID))
                objectBean.commentId = jsonObject.getInt(COMMENT_ID);

            if (jsonObject.has(USER_ID))
                objectBean.userId = jsonObject.getInt(USER_ID);

            if (jsonObject.has(USER_NICK))
                objectBean.userNick = jsonObject.getString(USER_NICK);

            if (jsonObject.has(USER_AVATAR))
                objectBean.userAvatar = jsonObject.getString(USER_AVATAR);

            if (jsonObject.has(REPLAY_ID))
                objectBean.replayId = jsonObject.getString(REPLAY_ID);

            if (jsonObject.has(REPLAY_NAME))
                objectBean.replayName = jsonObject.getString(REPLAY_NAME);

            if (jsonObject.has(CONTENT)) {
                objectBean.content = jsonObject.getString(CONTENT);
            }

            if (jsonObject.has(RETIME)) {
                objectBean.retime = jsonObject.getString(RETIME);
            }

            // The floor key has no constant; a missing key keeps floor at 0.
            if (jsonObject.has("floor")) {
                objectBean.floor = jsonObject.getInt("floor");
            }

        } catch (Exception e) {
            // Fields already filled before the failing key are discarded along with the bean.
            objectBean = null;
        }

        return objectBean;
    }

    public static List<PaoPaoCommentBean> createFromJsonArray(String json) {

        List<PaoPaoCommentBean> modeBens = new ArrayList<PaoPaoCommentBean>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                // A null bean, from an element that fails to parse, is skipped, so the list can be
                // shorter than the array.
                PaoPaoCommentBean bean = parseJson(jsonArray.getString(i));
                if (bean != null)
                    modeBens.add(bean);

            }

        } catch (JSONException e) {
            // A malformed array, or an element getString rejects, ends the loop, and beans added
            // so far are still returned.
            e.printStackTrace();
        }
        return modeBens;
    }
}
