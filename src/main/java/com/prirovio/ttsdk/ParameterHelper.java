/*
 * Keeps a Parameter set that mirrors a LiveCore.Builder. Subclasses fill it from the builder when
 * constructed and later write it back through setupParameter, while callers change it with
 * setParameter and read it with getParameter.
 */
package com.prirovio.ttsdk;

import com.prirovio.common.Parameter;
import com.ss.avframework.livestreamv2.core.LiveCore;

public abstract class ParameterHelper {
    protected Parameter mParameter = new Parameter();
    protected LiveCore.Builder mBuilder;

    public ParameterHelper(LiveCore.Builder builder){
        mBuilder = builder;
        // Called from the constructor. mParameter is already set by its initializer, but subclass
        // fields still hold their default values while this runs.
        fillParameter(mBuilder);
    }

    public void setParameter(Parameter parameter) {
        if (parameter != null) {
            parameter.copyTo(mParameter);
        }
    }

    /**
     * Hands back a new Parameter filled by copyTo, not the held object.
     */
    public Parameter getParameter() {
        Parameter copy = new Parameter();
        mParameter.copyTo(copy);
        return copy;
    }

    protected abstract void fillParameter(LiveCore.Builder builder);
    protected abstract void setupParameter(Parameter parameter);
}
