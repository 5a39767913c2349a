/*
 * Turns a config method's parameter annotations into one ParameterHandler per argument position. A
 * call's arguments can then be written into a QueryParams: Equal handlers fill its query map and
 * Like handlers fill its headers map. The result is paired with the config id.
 */
package com.heytap.nearx.cloudconfig.bean;

import com.heytap.nearx.cloudconfig.annotation.DataColumn;
import com.heytap.nearx.cloudconfig.annotation.LikeColumn;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

/**
 * A config method: the config it reads and one handler per parameter.
 */
public final class MethodParams {
    private final String configId;
    private final ParameterHandler[] paramHandlers;

    public MethodParams(String configId, ParameterHandler[] paramHandlers) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        this.configId = configId;
        this.paramHandlers = paramHandlers;
    }

    public String getConfigId() {
        return configId;
    }

    public ParameterHandler[] getParamHandlers() {
        return paramHandlers;
    }

    /**
     * Every parameter needs @DataColumn (selects by equality) or @LikeColumn (selects by LIKE).
     */
    public static MethodParams parse(String configId, Method method) {
        Annotation[][] annotations = method.getParameterAnnotations();
        // Handlers line up with parameter positions. A method with no parameters gets an empty
        // array and passes without error.
        ParameterHandler[] handlers = new ParameterHandler[annotations.length];
        for (int i = 0; i < annotations.length; i++) {
            // If one parameter carries both annotations, whichever comes later in its annotation
            // array overwrites the earlier handler.
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof DataColumn) {
                    // For example, @DataColumn(3) on parameter 0 gives handlers[0] an Equal
                    // handler keyed by the column string "3".
                    handlers[i] = new ParameterHandler.Equal(((DataColumn) annotation).value());
                } else if (annotation instanceof LikeColumn) {
                    handlers[i] = new ParameterHandler.Like(((LikeColumn) annotation).value());
                }
            }
            // Any slot still null here fails the whole parse and names the position and method, so
            // every slot is non-null once parse returns.
            if (handlers[i] == null) {
                throw new IllegalArgumentException("parameter " + i + " of " + method.getName()
                        + " has no @DataColumn or @LikeColumn");
            }
        }
        return new MethodParams(configId, handlers);
    }
}
