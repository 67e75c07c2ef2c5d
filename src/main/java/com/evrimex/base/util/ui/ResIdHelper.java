/*
 * Resolves resource ids by name within the package of a context given to init, for the layouts,
 * styles, views and other resources the dialogs look up at runtime. One shared instance comes from
 * get(), and init must run before any lookup. The context is held weakly, so the helper does not
 * keep it alive. Lookups return -1 before init or after the context is collected, and
 * getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.evrimex.base.util.ui;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class ResIdHelper {

    /**
     * The holder class is loaded only on the first get(), so the instance is created lazily, and
     * class initialization runs once even with concurrent callers.
     */
    private static final class SingleTon {
        private static final ResIdHelper instance = new ResIdHelper();
    }

    public static ResIdHelper get() {
        return SingleTon.instance;
    }

    /**
     * Each init replaces this reference, so later lookups use the newest context's package.
     */
    private WeakReference<Context> mCtxRef;

    public void init(Context context) {
        mCtxRef = new WeakReference<>(context);
    }

    public int getDrawableId(String resName) {
        if (mCtxRef == null) {
            return -1;
        }
        if (mCtxRef.get() == null) {
            return -1;
        }
        // The search is scoped to the context's own package, e.g. getDrawableId("icon") asks for
        // <package>:drawable/icon.
        return mCtxRef.get().getResources().getIdentifier(resName, "drawable", mCtxRef.get().getPackageName());
    }

    public int getLayoutId(String resName) {
        if (mCtxRef == null) {
            return -1;
        }
        if (mCtxRef.get() == null) {
            return -1;
        }
        return mCtxRef.get().getResources().getIdentifier(resName, "layout", mCtxRef.get().getPackageName());
    }

    public int getStringId(String resName) {
        if (mCtxRef == null) {
            return -1;
        }
        if (mCtxRef.get() == null) {
            return -1;
        }
        return mCtxRef.get().getResources().getIdentifier(resName, "string", mCtxRef.get().getPackageName());
    }

    public int getStyleId(String resName) {
        if (mCtxRef == null) {
            return -1;
        }
        if (mCtxRef.get() == null) {
            return -1;
        }
        return mCtxRef.get().getResources().getIdentifier(resName, "style", mCtxRef.get().getPackageName());
    }

    /**
     * Returns Object because a styleable field may be an int index or an int[] of attribute ids;
     * -1 means no context, and 0 means the R class or the field was not found.
     */
    public Object getStyleableId(String resName) {
        if (mCtxRef == null) {
            return -1;
        }
        if (mCtxRef.get() == null) {
            return -1;
        }
        // Styleables are not resources that getIdentifier can find; they are fields of R.styleable.
        try {
            return Class.forName(mCtxRef.get().getPackageName() + ".R$styleable").getField(resName).get(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public int getAnimId(String resName) {
        if (mCtxRef == null) {
            return -1;
        }
        if (mCtxRef.get() == null) {
            return -1;
        }
        return mCtxRef.get().getResources().getIdentifier(resName, "anim", mCtxRef.get().getPackageName());
    }

    public int getId(String resName) {
        if (mCtxRef == null) {
            return -1;
        }
        if (mCtxRef.get() == null) {
            return -1;
        }
        return mCtxRef.get().getResources().getIdentifier(resName, "id", mCtxRef.get().getPackageName());
    }

    public int getColorId(String resName) {
        if (mCtxRef == null) {
            return -1;
        }
        if (mCtxRef.get() == null) {
            return -1;
        }
        return mCtxRef.get().getResources().getIdentifier(resName, "color", mCtxRef.get().getPackageName());
    }

}
