/*
 * Dialog that asks for a new bookshelf category name, creates it through TagManager and reports
 * the new category's id to a CategoryAddedListener. show and showCentered build the content view
 * once, then let the builder display it. createView wires the text field and both buttons. The
 * save button checks the name, adds the tag, looks the tag up again by name to get its id, and
 * only then dismisses.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

public class AddCategoryDialog extends BaseDialog {
    /**
     * May be null; the save handler checks it before notifying.
     */
    CategoryAddedListener listener;

    public AddCategoryDialog(Context context, CategoryAddedListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    public void show() {
        // The view is built only on the first show; later calls reuse it, including the EditText
        // and what was typed into it.
        if (contentView == null) {
            contentView = createView();
        }
        if (builder != null) {
            builder.onShow();
        }
    }

    @Override
    public void showCentered() {
        if (contentView == null) {
            contentView = createView();
        }
        if (builder != null) {
            builder.onShowCentered();
        }
    }

    EditText nameInput;

    @Override
    protected View createView() {
        contentView = builder.createContentView();
        // With no content view there is nothing to wire; show still calls the builder afterwards.
        if (contentView == null){
            return null;
        }

        nameInput = (EditText) contentView.findViewById(R.id.mEditText);
        nameInput.setVisibility(View.VISIBLE);
        // Caps the name at 20 characters; longer typed or pasted text is cut off by the filter.
        nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        builder.reset();
        builder.setTitle(R.string.build_group_hint);
        builder.setPositiveButton(context.getString(R.string.baocun), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String categoryName = nameInput.getText().toString();
                // Only an empty string is rejected here; a name of spaces passes, since the text
                // is not trimmed. In both rejection branches the dialog stays open so the user can
                // change the name.
                if (categoryName.length() == 0) {
                    QDToast.show(context, R.string.category_name_null, false);
                } else if (TagManager.getInstance().hasTag(categoryName)) {
                    QDToast.show(context, R.string.category_existis, false);
                } else {
                    // The id is fetched by name after addTag succeeds. If that lookup returns
                    // null, the listener is not called even though the success toast has already
                    // shown.
                    if (TagManager.getInstance().addTag(nameInput.getText().toString())) {
                        QDToast.show(context, R.string.category_add_success, true);
                        BookShelfCategory category = TagManager.getInstance().getTagByName(nameInput.getText().toString());
                        if (listener != null && category != null) {
                            listener.onCategoryAdded(category.categoryId);
                        }
                    } else {
                        QDToast.show(context, R.string.category_add_fail, false);
                    }
                    // Dismisses after any add attempt, whether it succeeded or failed.
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.quxiao), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        return contentView;
    }
}
