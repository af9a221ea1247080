package com.prirovio.common.applog;

/**
 * Observes the data of an analytics client.
 */
public interface IApplogObserver {
}
