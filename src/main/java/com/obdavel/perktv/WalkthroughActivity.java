/*
 * Runs the feature walkthrough: a ViewPager with a circle indicator, two buttons that open
 * LoginChooserActivity, and a pair of stacked images that cross-fade to each page's picture. Page
 * changes call animateViews, which fades the front image out and the second image in, then moves
 * the front image to the new picture. setImageViewMargins places each picture by page index, and
 * both image views use it. Scrolling on past the third page, like the login button, opens the
 * login chooser in mode 2 and ends this activity.
 */
package com.obdavel.perktv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdavel.perktv.adapters.WalkthroughVPAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Walkthrough of the features of perk.tv while encouraging the user to Sign In/Sign Up
 */


public class WalkthroughActivity extends AppCompatActivity
{

    private static final String TAG = "TAG";
    private ImageView mImage1, mImage;
    /**
     * The position seen in the previous onPageScrolled call; the last-page check compares it with
     * the new position.
     */
    private int lastPos = 0;
    /**
     * Keeps the login chooser from being opened more than once by repeated scroll callbacks on the
     * last page.
     */
    private boolean scrolled = false;
    @Nullable
    private AnimatorSet animatorSet;
    @NonNull
    private ArrayList<Integer> mImageResourceList = new ArrayList<>();

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_walkthrough);

        //Binding the ViewPager and CirclePageIndicator
        ViewPager mViewPager = (ViewPager) findViewById(R.id.walkthrough_viewpager);
        CirclePageIndicator mCircleIndicator = (CirclePageIndicator) findViewById(R.id.walkthrough_indicator);
        mViewPager.setAdapter(new WalkthroughVPAdapter(getSupportFragmentManager()));
        mCircleIndicator.setViewPager(mViewPager);

        //Binding the Buttons
        Button login = (Button) findViewById(R.id.walkthrough_login);
        Button signup = (Button) findViewById(R.id.walkthrough_signup);
        mImage = (ImageView) findViewById(R.id.walkthrough_img1);
        mImage1 = (ImageView) findViewById(R.id.walkthrough_img2);
        mImageResourceList.add(R.drawable.iv_wt1);
        mImageResourceList.add(R.drawable.iv_wt2);
        mImageResourceList.add(R.drawable.iv_wt3);
        // Shows the first page's picture right away, because animateViews runs only when the page
        // changes.
        setImageViewMargins(mImage, 0);
        mImage.setBackgroundDrawable(getResources().getDrawable(mImageResourceList.get(0)));

        animatorSet = new AnimatorSet();

        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                //On Login clicked, switching to the login chooser in login mode
                Intent intent = new Intent(getApplicationContext(), LoginChooserActivity.class);
                // Mode 2 is sent by the login button and by scrolling past the last page; the
                // sign-up button sends 1.
                intent.putExtra("login mode", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
                finish();
            }
        });
        signup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                //On Signup clicked, switching to the login chooser in sign-up mode
                Intent intent = new Intent(getApplicationContext(), LoginChooserActivity.class);
                intent.putExtra("login mode", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
                finish();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels)
            {

                //This will be called when the user scrolls past the last page, opening the login chooser
                if (lastPos == 2)
                {
                    if (lastPos == position)
                    {
                        if (!scrolled)
                        {
                            scrolled = true;
                            Intent intent = new Intent(getApplicationContext(), LoginChooserActivity.class);
                            intent.putExtra("login mode", 2);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
                            finish();
                        }
                    }
                }
                // Updated on every call, so the check above always compares with the previous
                // callback's position.
                lastPos = position;
            }

            @Override
            public void onPageSelected (int position)
            {
                Log.d(TAG, "onPageSelected: position " + position);
                // Runs the cross-fade to the newly selected page's picture.
                animateViews(position);
            }

            @Override
            public void onPageScrollStateChanged (int state)
            {

            }
        });

    }

    // Cancel the animator, if running
    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        // The set is released only if it was started; otherwise the field keeps its reference.
        if (animatorSet != null &&  animatorSet.isStarted()) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    // Animate the images when the view pager position changes
    private void animateViews (final int newPosition)
    {
        // Stops a cross-fade still running when the page changes again; removeAllListeners clears
        // only the set's own listeners, not the one on its fade-out child.
        if(animatorSet != null && animatorSet.isStarted()){
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }

        // The front image fades from fully opaque to clear, and the second image from 0.1 to fully
        // opaque.
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder pvhB = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1.0f);

        ObjectAnimator anim1A = ObjectAnimator.ofPropertyValuesHolder(mImage, pvhA);

        anim1A.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart (Animator animation)
            {

            }

            @Override
            public void onAnimationEnd (Animator animation)
            {
                // Swap in the new image once the fade-out ends
                mImage.setBackgroundDrawable(getResources().getDrawable(mImageResourceList.get(newPosition)));
                setImageViewMargins(mImage, newPosition);
            }

            @Override
            public void onAnimationCancel (Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat (Animator animation)
            {

            }
        });

        anim1A.setDuration(250);

        //Prepare the second image and its fade-in
        mImage1.setAlpha(0);
        mImage1.setBackgroundDrawable(getResources().getDrawable(mImageResourceList.get(newPosition)));
        setImageViewMargins(mImage1, newPosition);
        ObjectAnimator anim2B = ObjectAnimator.ofPropertyValuesHolder(mImage1, pvhB);
        anim2B.setDuration(250);

        // Fade-out runs first, then fade-in. setDuration on the set is applied to each child, so
        // each fade takes 500 ms instead of 250, 1 s in total.
        // A new set each time, so the animators of earlier pages do not run again.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(anim1A, anim2B);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    // Adjust the image margins depending on their positions

    private void setImageViewMargins (@NonNull ImageView image, int currentPosition)
    {
        // The cast requires both image views to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // Page 0 gets the splash top margin, page 1 no margins, and any other index, such as page
        // 2, wrap-content size with the walk2 top margin.
        if (currentPosition == 0)
        {

            params.setMargins(0, (int) getResources().getDimension(R.dimen.splash_perk_ic_margin_top), 0, 0);
            // The one-argument addRule sets the rule on without an anchor view; each branch
            // applies it the same way.
            params.addRule(RelativeLayout.RIGHT_OF);
            image.setLayoutParams(params);

        } else if (currentPosition == 1)
        {

            int margins = (int) getResources().getDimension(R.dimen.walk1_margin_top);
            params.addRule(RelativeLayout.RIGHT_OF);
            params.setMargins(0, 0, 0, 0);
            image.setLayoutParams(params);


        } else
        {

            // Only this branch resets the size to wrap content; pages 0 and 1 keep whatever width
            // and height the params already hold.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int margins = (int) getResources().getDimension(R.dimen.walk2_margin_top);
            params.addRule(RelativeLayout.RIGHT_OF);
            params.setMargins(0, margins, 0, 0);
            image.setLayoutParams(params);
        }
    }

}
