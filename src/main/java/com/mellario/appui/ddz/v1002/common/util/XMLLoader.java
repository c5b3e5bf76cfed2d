/*
 * Turns resource names into ids from the given Context's package at run time, then uses them to
 * inflate layouts, find views and set backgrounds. One shared loader is kept, so callers should
 * fetch it from getInstance with the context whose resources they need.
 */
package com.mellario.appui.ddz.v1002.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名称加载传入Context所在包中的资源（布局、控件、图片）
 */
public class XMLLoader {

    private static XMLLoader instance = null;
    private final Context mContext;

    private XMLLoader(Context cxt) {
        mContext = cxt;
    }

    public static synchronized XMLLoader getInstance(Context cxt) {
        // The check compares by identity, so passing another Context replaces the shared loader
        // for every later caller.
        if (null == instance || instance.mContext != cxt) {
            instance = new XMLLoader(cxt);
        }
        return instance;
    }

    private int getId(String name, String type) {
        // getIdentifier yields 0 when no resource has this name and type.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /**
     * 加载指定名称和类型的布局
     */
    public View loadXmlLayout(String name, String type) {
        return LayoutInflater.from(mContext).inflate(getId(name, type), null);
    }

    /**
     * 在root下查找id名为name的控件
     */
    public View findViewById(View root, String name) {
        return root.findViewById(getId(name, "id"));
    }

    /**
     * 将名为name的图片设为控件背景
     */
    public void setBackgroundDrawable(View view, String name) {
        view.setBackgroundResource(getId(name, "drawable"));
    }

    /**
     * 将id名为name的控件的背景设为其tag所指的图片；无tag的控件保持原背景
     */
    public void setBackgroundByTag(View root, String name) {
        // The view's tag is used as a drawable name, so a view whose tag is not a drawable name
        // resolves to id 0.
        View view = findViewById(root, name);
        if (null != view && null != view.getTag()) {
            setBackgroundDrawable(view, view.getTag().toString());
        }
    }
}
