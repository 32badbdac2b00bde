/*
 * Lays out a RecyclerView as a stack of cards centered in the parent, attaching at most the first
 * four items on each layout pass. Items are added from the deepest card upward, so item 0 is added
 * last, drawn on top and shown at full size, while deeper cards are shrunk and pushed down so they
 * peek out below it. Only the top card gets the touch listener, which hands its holder to the
 * ItemTouchHelper on press so a swipe can start. The RecyclerView and helper passed to the
 * constructor are kept for that listener.
 */
package com.jaltelio.QDReader.framework.widget.cardswipelayout;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;

public class CardLayoutManager extends RecyclerView.LayoutManager {

  RecyclerView recyclerView;
  ItemTouchHelper touchHelper;

  /**
   * Both arguments are required: a null fails here with a NullPointerException rather than later
   * inside the touch listener.
   */
  public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
    this.recyclerView = requireNonNull(recyclerView);
    this.touchHelper = requireNonNull(touchHelper);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  private <T> T requireNonNull(T object) {
    if (object == null) throw new NullPointerException();
    return object;
  }

  /**
   * Wrap-content on both axes lets each card measure to its own size, which onLayoutChildren then
   * centers in the parent.
   */
  @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Existing children go to scrap first so getViewForPosition can reuse them; without this each
    // pass would add the same cards on top of the old ones.
    detachAndScrapAttachedViews(recycler);

    int itemCount = getItemCount();
    // Cards are stacked centered; each lower card is scaled down and shifted down a little
    if (itemCount > 3) {
      // More than three items: only positions 3 down to 0 are placed, deepest first, so position 0
      // ends up as the last child and draws over the rest.
      for (int position = 3; position >= 0; position--) {
        View view = recycler.getViewForPosition(position);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
        int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);

        // Centering halves the free space: a width of 1080 and a card of 900 leave 180, giving
        // left 90 and right 990.
        layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2, widthSpace / 2 + getDecoratedMeasuredWidth(view),
            heightSpace / 2 + getDecoratedMeasuredHeight(view));
        if (position == 3) {
          // The bottom card takes the same transform as the one above it
          view.setScaleX(1.0F - (position - 1) * 0.1F);
          view.setScaleY(1.0F - (position - 1) * 0.1F);
          // The product is divided as an int before becoming a float: with a measured height of
          // 700, position 2 gives 2 * 700 / 14 = 100 px and scale 0.8, which is what this card
          // also gets.
          view.setTranslationY((position - 1) * view.getMeasuredHeight() / 14);
        } else if (position > 0) {
          view.setScaleX(1.0F - position * 0.1F);
          view.setScaleY(1.0F - position * 0.1F);
          view.setTranslationY(position * view.getMeasuredHeight() / 14);
        } else {
          view.setOnTouchListener(touchListener);
        }
      }
    } else {
      // Three items or fewer: every item is stacked using the same scale and offset rule; an empty
      // adapter adds nothing.
      for (int position = itemCount - 1; position >= 0; position--) {
        View view = recycler.getViewForPosition(position);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
        int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);

        layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2, widthSpace / 2 + getDecoratedMeasuredWidth(view),
            heightSpace / 2 + getDecoratedMeasuredHeight(view));
        if (position > 0) {
          view.setScaleX(1.0F - position * 0.1F);
          view.setScaleY(1.0F - position * 0.1F);
          view.setTranslationY(position * view.getMeasuredHeight() / 14);
        } else {
          view.setOnTouchListener(touchListener);
        }
      }
    }
  }

  // Hands the top card's holder to the touch helper when it is pressed
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
      RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
      if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
        touchHelper.startSwipe(holder);
      }
      // Returning false leaves the event unconsumed, so the card's own touch handling still
      // receives it after the swipe has been started.
      return false;
    }
  };
}
