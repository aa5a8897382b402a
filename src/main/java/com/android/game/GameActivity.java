package com.android.game;

import android.os.Bundle;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.bridge.SdkLifecycleManager;
import bridge.Cocos2dxDelegate;

/** The game's launcher activity: the engine's activity with the SDK initialized on its content view. */
public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's onCreate runs first so the content view exists before the SDK attaches to
        // it.
        super.onCreate(savedInstanceState);
        ViewGroup container = findViewById(android.R.id.content);
        SdkLifecycleManager.getInstance().initialize(this, new Cocos2dxDelegate(), container);
    }
}
