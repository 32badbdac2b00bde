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

    protected NewUserRecyclerAdapter(NewUserActivity newuseractivity, Context context)
    {
        super(context);
        activity = newuseractivity;
    }

    @Override
    protected int getContentViewType(int i)
    {
        if (i == 0)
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
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup viewgroup, int i)
    {
        BaseQuestionHolder holder = null;
        if (i == 0)
        {
            View view = activity.inflater.inflate(R.layout.new_user_view_pager_item, null);
            holder = new QuestionHolder(view);
        } else
        if (i == 1)
        {
            View view = activity.inflater.inflate(R.layout.new_user_view_recommend_books_item, null);
            holder = new BookItemHolder(view);
        }
        return holder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        BaseQuestionHolder holder = (BaseQuestionHolder)viewholder;
        Object obj;
        if (i == 0)
        {
            obj = activity.questions.get(headerIndex);
            if (holder instanceof QuestionHolder)
            {
                QuestionHolder questionholder = (QuestionHolder)holder;
                questionholder.setAnswerClickListener(activity.selectionListener);
                questionholder.setItemSize(activity.pagerLayoutParams.width, activity.pagerLayoutParams.height);
            }
        } else
        {
            JSONObject jsonobject = items.optJSONObject(i - 1);
            if (holder instanceof BookItemHolder)
            {
                ((BookItemHolder)holder).setTitle(sectionTitle);
            }
            obj = jsonobject;
        }
        holder.setDataWithPosition(obj, i);
        holder.bindData();
    }

    public void validateViewType(int i)
    {
        headerIndex = i;
    }

    public void setQuestionItem(DailyQuestionItem dailyquestionitem)
    {
        if (dailyquestionitem.selectedOption != 0)
        {
            if (dailyquestionitem.selectedOption == 1)
            {
                items = dailyquestionitem.bookListA;
            } else
            if (dailyquestionitem.selectedOption == 2)
            {
                items = dailyquestionitem.bookListB;
            }
            sectionTitle = dailyquestionitem.title;
            notifyDataSetChanged();
        }
    }
}
