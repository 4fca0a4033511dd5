/*
 * Gson adapter that turns date strings of the form /Date(ms)/ into java.util.Date.
 */
package com.ixdarix.Common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateDeserializer implements JsonDeserializer<Date>
{
    @Override
    public Date deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
        String date = element.getAsJsonPrimitive().getAsString();
        Pattern pattern = Pattern.compile("\\/(Date\\((.+?)([+-].*)?\\))\\/");
        Matcher matcher = pattern.matcher(date);
        // Keeps only group 2, the millisecond count: "/Date(1500000000000+0100)/" becomes
        // "1500000000000" and the offset is dropped; a string that doesn't match passes through
        // whole to Long.valueOf.
        date = matcher.replaceAll("$2");
        return new Date(Long.valueOf(date));
    }
}
