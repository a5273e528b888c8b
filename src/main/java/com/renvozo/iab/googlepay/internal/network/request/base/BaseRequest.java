package com.renvozo.iab.googlepay.internal.network.request.base;

import android.content.Context;

import com.renvozo.iab.googlepay.internal.network.annotation.Submit;
import com.renvozo.secret.SigEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A request to the payment server: its @Submit fields are its parameters. */
public abstract class BaseRequest {

    /** The @Submit fields by name; a list goes as its items joined by commas, a null is left out. */
    protected HashMap<String, String> generateParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        for (Field field : getClass().getFields()) {
            if (!field.isAnnotationPresent(Submit.class)) continue;
            try {
                Object value = field.get(this);
                if (value instanceof List) {
                    params.put(field.getName(), String.join(",", (List<String>) value));
                } else if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** The signature of the call to [api] with [params], their values in the order of their names. */
    protected SigEntity getSignParams(Context context, String api, HashMap<String, String> params) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            values.add(e.getValue());
        }
        return SigEntity.sign(api, values);
    }
}
