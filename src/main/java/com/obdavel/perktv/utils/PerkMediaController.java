/*
 * A MediaController that remembers the Context it was built with and will not show itself once
 * that Activity is finishing. Every show lasts 3000 ms, whatever timeout the caller asks for, and
 * exceptions from the base show are printed rather than thrown. Each setVisibility call is also
 * reported to one registered listener.
 */
package com.obdavel.perktv.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class PerkMediaController extends MediaController {

    private Context _contex;

    public PerkMediaController(Context context) {
        super(context);
        _contex = context;
    }
    public PerkMediaController(Context context, AttributeSet attrs){
        super(context, attrs);
        _contex = context;
    }
    public PerkMediaController(Context context, boolean useFastForward){
        super(context, useFastForward);
        _contex = context;
    }

    @Override
    public void show(int timeout) {
        // The context must be an Activity, because this cast runs before the try block and so is
        // not covered by the catches.
        if(!((Activity)_contex).isFinishing()) {
            try {
                super.show(3000);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void hide(){
        super.hide();
    }

    // Listener
    private MyListener mListener;

    public void registerListener(MyListener listener){
        mListener = listener;
    }


    @Override
    public void setVisibility(int visibility){
        super.setVisibility(visibility);
        // The listener is told only after the base visibility change has been applied. One
        // listener is kept, so registering again replaces the earlier one.
        if(mListener != null){
            mListener.onSetVisibilityCalled();
        }
    }

    public interface MyListener {
        void onSetVisibilityCalled();
    }
}
