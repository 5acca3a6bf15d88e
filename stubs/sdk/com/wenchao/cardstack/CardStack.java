// Stand-in for com.wenchao.cardstack.CardStack: a working stack of cards from an ArrayAdapter; the top card is swiped away.
package com.wenchao.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * Shows up to {@link #getVisibleCardNum()} cards, the top one in front and the others stacked behind it. Each card is
 * the adapter's view for its position, given a fresh view inflated from the content resource as convertView. Dragging
 * the top card moves it with the finger; let go far enough (a third of the stack's width) and it flies off and the next
 * card comes to the top, otherwise it springs back. Sections and directions are the quadrant the card is pulled
 * towards: 0 up-left, 1 up-right, 2 down-left, 3 down-right.
 */
public class CardStack extends FrameLayout {

    public interface CardEventListener {

        /** The finger lifted after a drag; return true to let a card dragged far enough be discarded. */
        boolean swipeEnd(int section, float distance);

        /** A drag of the top card began. */
        boolean swipeStart(int section, float distance);

        /** The drag went on; return true to have the card follow the finger. */
        boolean swipeContinue(int section, float distanceX, float distanceY);

        /** The top card left the stack; mIndex is the number of cards discarded since the start or the last reset. */
        void discarded(int mIndex, int direction);

        /** The top card was tapped where none of its own views took the tap. */
        void topCardTapped();
    }

    private static final int VISIBLE_CARDS = 4;
    private static final long ANIMATION_MS = 200;

    private final int touchSlop;
    private final float cardOffset;
    private int contentResource;
    private ArrayAdapter<?> adapter;
    private CardEventListener listener;
    private int index;
    private View topCard;
    private float downX;
    private float downY;
    private boolean dragging;

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        cardOffset = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setContentResource(int layoutResource) {
        contentResource = layoutResource;
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    public int getVisibleCardNum() {
        return VISIBLE_CARDS;
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        this.adapter = adapter;
        index = 0;
        showCards();
    }

    /** Back to the first card, fading the stack in when animate is true. */
    public void reset(boolean animate) {
        index = 0;
        showCards();
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(ANIMATION_MS);
        }
    }

    private void showCards() {
        removeAllViews();
        topCard = null;
        if (adapter == null) {
            return;
        }
        int end = Math.min(index + VISIBLE_CARDS, adapter.getCount());
        // the back card is added first, so the top card is drawn last and gets touches first
        for (int position = end - 1; position >= index; position--) {
            FrameLayout card = new FrameLayout(getContext());
            View content = contentResource == 0 ? null
                    : LayoutInflater.from(getContext()).inflate(contentResource, card, false);
            card.addView(adapter.getView(position, content, card));
            int depth = position - index;
            card.setTranslationY(depth * cardOffset);
            card.setScaleX(1f - depth * 0.04f);
            card.setScaleY(1f - depth * 0.04f);
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (depth == 0) {
                topCard = card;
                // clickable, so the top card takes every touch on it and none reaches the cards behind
                card.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.topCardTapped();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (topCard == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && distance(event) > touchSlop) {
                    startDrag(event);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topCard == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && distance(event) > touchSlop) {
                    startDrag(event);
                }
                if (dragging) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (listener == null || listener.swipeContinue(section(dx, dy), dx, dy)) {
                        topCard.setTranslationX(dx);
                        topCard.setTranslationY(dy);
                        topCard.setRotation(getWidth() == 0 ? 0 : 15f * dx / getWidth());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    endDrag(event.getX() - downX, event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    springBack();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent event) {
        dragging = true;
        if (listener != null) {
            listener.swipeStart(section(event.getX() - downX, event.getY() - downY), distance(event));
        }
    }

    private void endDrag(float dx, float dy) {
        dragging = false;
        float distance = (float) Math.hypot(dx, dy);
        int section = section(dx, dy);
        boolean farEnough = distance > getWidth() / 3f;
        if ((listener == null || listener.swipeEnd(section, distance)) && farEnough) {
            discard(section, dx, dy, distance);
        } else {
            springBack();
        }
    }

    private void springBack() {
        dragging = false;
        topCard.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(ANIMATION_MS);
    }

    /** The card flies on in the direction it was pulled; then the next card comes to the top. */
    private void discard(final int direction, float dx, float dy, float distance) {
        View card = topCard;
        topCard = null;
        float factor = 2f * Math.max(getWidth(), getHeight()) / distance;
        card.animate().translationX(dx * factor).translationY(dy * factor).setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        index++;
                        showCards();
                        if (listener != null) {
                            listener.discarded(index, direction);
                        }
                    }
                });
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX() - downX, event.getY() - downY);
    }

    private static int section(float dx, float dy) {
        return (dy < 0 ? 0 : 2) + (dx < 0 ? 0 : 1);
    }
}
