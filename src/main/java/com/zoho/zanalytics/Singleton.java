/*
 * Static slots shared across the package for the engine, strokes and shake engine instances.
 */
package com.zoho.zanalytics;

class Singleton {
    public Singleton(){}
    public static EngineImpl engine;
    public static StrokesImpl strokes;
    public static ShakeForFeedbackEngine shakeEngine;
}
