// Plain stand-in for TradPlus ADX's MraidJavascript (the MRAID bridge script a web view injects): the real SDK is
// not served here. A short bridge: window.mraidbridge keeps the state the native side sends and window.mraid
// reads it.
package com.tp.adx.sdk.ui;

public class MraidJavascript {
    public static final String JAVASCRIPT_SOURCE = "(function(){"
            + "var s={state:'loading',viewable:false,placementType:'inline',listeners:{}};"
            + "function fire(e,a){(s.listeners[e]||[]).forEach(function(f){f.apply(null,a||[]);});}"
            + "window.mraidbridge={"
            + "setState:function(v){s.state=v;fire('stateChange',[v]);},"
            + "setIsViewable:function(v){s.viewable=v;fire('viewableChange',[v]);},"
            + "setPlacementType:function(v){s.placementType=v;},"
            + "setSupports:function(sms,tel,cal,pic,video){s.supports={sms:sms,tel:tel,calendar:cal,storePicture:pic,inlineVideo:video};},"
            + "setScreenSize:function(v){s.screenSize=v;},setMaxSize:function(v){s.maxSize=v;},"
            + "setCurrentPosition:function(v){s.currentPosition=v;},setDefaultPosition:function(v){s.defaultPosition=v;},"
            + "notifySizeChangeEvent:function(v){fire('sizeChange',[v]);},"
            + "fireReadyEvent:function(){fire('ready');},notifyReadyEvent:function(){fire('ready');},"
            + "nativeCallComplete:function(c){}};"
            + "window.mraid={getVersion:function(){return '2.0';},getState:function(){return s.state;},"
            + "isViewable:function(){return s.viewable;},getPlacementType:function(){return s.placementType;},"
            + "addEventListener:function(e,f){(s.listeners[e]=s.listeners[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){s.listeners[e]=(s.listeners[e]||[]).filter(function(x){return x!==f;});}};"
            + "})();";
}
