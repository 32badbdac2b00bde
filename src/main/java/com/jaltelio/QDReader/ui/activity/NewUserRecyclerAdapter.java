package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.DailyQuestionItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.newbookzone.BaseQuestionHolder;
import com.jaltelio.QDReader.ui.newbookzone.BookItemHolder;
import com.jaltelio.QDReader.ui.newbookzone.QuestionHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewUserRecyclerAdapter extends HeaderFooterAdapter
{

    private int headerIndex;
    private JSONArray items;
    final NewUserActivity activity;
    private String sectionTitle;

    protected NewUserRecyclerAdapter(NewUserActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getContentViewType(int position)
    {
        if (position == 0)
        {
            return 0;
        } else
        {
            return 1;
        }
    }

    @Override
    protected int getContentItemCount()
    {
        if (items != null)
        {
            return 1 + items.length();
        } else
        {
            return 1;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        BaseQuestionHolder holder = null;
        if (viewType == 0)
        {
            View view = activity.inflater.inflate(R.layout.new_user_view_pager_item, null);
            holder = new QuestionHolder(view);
        } else
        if (viewType == 1)
        {
            View view = activity.inflater.inflate(R.layout.new_user_view_recommend_books_item, null);
            holder = new BookItemHolder(view);
        }
        return holder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        BaseQuestionHolder holder = (BaseQuestionHolder)viewHolder;
        Object data;
        if (position == 0)
        {
            data = activity.questions.get(headerIndex);
            if (holder instanceof QuestionHolder)
            {
                QuestionHolder questionHolder = (QuestionHolder)holder;
                questionHolder.setAnswerClickListener(activity.selectionListener);
                questionHolder.setItemSize(activity.pagerLayoutParams.width, activity.pagerLayoutParams.height);
            }
        } else
        {
            JSONObject bookJson = items.optJSONObject(position - 1);
            if (holder instanceof BookItemHolder)
            {
                ((BookItemHolder)holder).setTitle(sectionTitle);
            }
            data = bookJson;
        }
        holder.setDataWithPosition(data, position);
        holder.bindData();
    }

    public void setHeaderIndex(int index)
    {
        headerIndex = index;
    }

    public void setQuestionItem(DailyQuestionItem question)
    {
        if (question.selectedOption != 0)
        {
            if (question.selectedOption == 1)
            {
                items = question.bookListA;
            } else
            if (question.selectedOption == 2)
            {
                items = question.bookListB;
            }
            sectionTitle = question.title;
            notifyDataSetChanged();
        }
    }
}
