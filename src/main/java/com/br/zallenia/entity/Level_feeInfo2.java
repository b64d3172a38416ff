/*
 * Describes one level for the list wrapped by Level_free2. Most fields are read-only strings with
 * two int flags. A Gson adapter on profit lets that one field accept either JSON shape. Gson calls
 * Lines.read only while binding profit, and every other field uses Gson's default binding.
 */
package com.br.zallenia.entity;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Level_feeInfo2 {
    private String name;
    private String child_upgrade;
    private String fee_upgrade;
    private String level_fee;
    private String split_rate;
    /** The level list answers profit as a list of privileges (see Level_feeInfo_data); here it is one line each. */
    @JsonAdapter(Lines.class)
    private String profit;
    private int is_show;
    private String profit2;
    private String profit3;
    private String id;
    private String level;
    private int is_update;

    public String getName() {
        return name;
    }

    public String getChild_upgrade() {
        return child_upgrade;
    }

    public String getFee_upgrade() {
        return fee_upgrade;
    }

    public String getLevel_fee() {
        return level_fee;
    }

    public String getSplit_rate() {
        return split_rate;
    }

    public String getProfit() {
        return profit;
    }

    public int getIs_show() {
        return is_show;
    }

    public String getProfit2() {
        return profit2;
    }

    public String getProfit3() {
        return profit3;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public int getIs_update() {
        return is_update;
    }

    /** Reads a string, or a list of strings joined with line breaks. */
    static class Lines extends TypeAdapter<String> {
        /**
         * Writes the stored text back as one JSON string, so a list that was read in comes out as
         * a single string with line breaks, not as an array.
         */
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // The null token is consumed before returning, so the reader moves past it to the next
            // field instead of staying on it.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Any other scalar goes to nextString, which returns a number in its text form and
            // throws on a boolean or an object.
            if (in.peek() != JsonToken.BEGIN_ARRAY) {
                return in.nextString();
            }
            StringBuilder lines = new StringBuilder();
            in.beginArray();
            while (in.hasNext()) {
                // A break is added only when the builder already holds text. So ["a","b"] gives
                // "a\nb", [] gives "", and ["", "b"] gives "b".
                lines.append(lines.length() == 0 ? "" : "\n").append(in.nextString());
            }
            in.endArray();
            return lines.toString();
        }
    }
}
