/*
 * Filter panel with three radio groups, for the size, action and vipBoutiqueSignstatus filters
 * read from the Filters JSON. parseData stores each filter's option array and rebuilds the
 * buttons, checking the remembered choice or else the first option. Submit copies the checked
 * buttons' Value tags into the selected fields, logs one event per group, dismisses the panel and
 * confirms. getFilterParam turns the choices into a query string and getSelectedLabel turns them
 * into a caption.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateRadioGroup;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterPopup extends BasePopup implements View.OnClickListener {

	View panelView;

	PredicateRadioGroup wordGroup;
	PredicateRadioGroup actionGroup;
	PredicateRadioGroup typeGroup;
	View submitButton;

	/**
	 * Option arrays are replaced only when the JSON has a matching filter; otherwise the previous
	 * array stays.
	 */
	JSONArray sizeGroups;
	JSONArray actionGroups;
	JSONArray signStatusGroups;

	/**
	 * These stay null until the first submit, and parseData uses them to restore the checks when
	 * it rebuilds the buttons.
	 */
	String selectedSize;
	String selectedAction;
	String selectedSignStatus;

	public FilterPopup(BaseActivity context, View anchor) {
		super(context, anchor);
		setPopupHeight(LayoutParams.WRAP_CONTENT);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void parseData() {
		try {
			JSONArray filters = data.optJSONArray("Filters");
			if (filters != null) {
				for (int i = 0; i < filters.length(); i++) {
					JSONObject filter = filters.optJSONObject(i);
					// Names match case-insensitively, and a later filter with the same name
					// overwrites an earlier one.
					if (filter != null && "size".equalsIgnoreCase(filter.optString("Name"))) {
						sizeGroups = filter.optJSONArray("Groups");
					}
					if (filter != null && "action".equalsIgnoreCase(filter.optString("Name"))) {
						actionGroups = filter.optJSONArray("Groups");
					}
					if (filter != null && "vipBoutiqueSignstatus".equalsIgnoreCase(filter.optString("Name"))) {
						signStatusGroups = filter.optJSONArray("Groups");
					}
				}
			}
		} catch (Exception e) {
			Logger.exception(e);
		}

		// The buttons are rebuilt even if parsing threw, using whatever arrays are set.
		fillRadioGroup(selectedSize, sizeGroups, wordGroup);
		fillRadioGroup(selectedAction, actionGroups, actionGroup);
		fillRadioGroup(selectedSignStatus, signStatusGroups, typeGroup);
	}

	@Override
	public void onClick(View v) {
		// A group with no checked button, or a button without a tag, leaves the previous choice
		// unchanged.
		RadioButton selectedWord = (RadioButton) wordGroup.findViewById(wordGroup.getCheckedRadioButtonId());
		if (selectedWord != null && selectedWord.getTag() != null) {
			selectedSize = selectedWord.getTag().toString();
		}
		// This local shadows the field, hence the this. prefix on the next assignment.
		RadioButton selectedAction = (RadioButton) actionGroup.findViewById(actionGroup.getCheckedRadioButtonId());
		if (selectedAction != null && selectedAction.getTag() != null) {
			this.selectedAction = selectedAction.getTag().toString();
		}
		RadioButton selectedState = (RadioButton) typeGroup.findViewById(typeGroup.getCheckedRadioButtonId());
		if (selectedState != null && selectedState.getTag() != null) {
			selectedSignStatus = selectedState.getTag().toString();
		}

		// Event names end with the pinyin of the checked button's label and are logged only for
		// labels that are not empty.
		if(selectedWord != null && !TextUtils.isEmpty(selectedWord.getText()))
			activity.logEvent("qd_C_filter_word_" + PinyinUtil.toPinyinCompat(selectedWord.getText().toString()), false);
		if(selectedAction != null && !TextUtils.isEmpty(selectedAction.getText()))
			activity.logEvent("qd_C_filter_progress_" + PinyinUtil.toPinyinCompat(selectedAction.getText().toString()), false);
		if(selectedState != null && !TextUtils.isEmpty(selectedState.getText()))
			activity.logEvent("qd_C_filter_state_" + PinyinUtil.toPinyinCompat(selectedState.getText().toString()), false);

		dismiss();
		if (listener != null)
			listener.onConfirm();
	}

	@Override
	protected View createView() {
		panelView = inflater.inflate(R.layout.bookstore_category_detail_filter, null);

		submitButton = panelView.findViewById(R.id.bookstore_category_submit);
		submitButton.setOnClickListener(this);

		wordGroup = (PredicateRadioGroup) panelView.findViewById(R.id.bookstore_category_detail_words);
		actionGroup = (PredicateRadioGroup) panelView.findViewById(R.id.bookstore_category_detail_action);
		typeGroup = (PredicateRadioGroup) panelView.findViewById(R.id.bookstore_category_detail_type);

		return panelView;
	}

	/**
	 * Clears the group and adds one button per option, with Name as its text and Value as its tag.
	 * A null choice checks the first button; otherwise the option whose Value matches it
	 * case-insensitively is checked, and none is checked when nothing matches.
	 */
	private void fillRadioGroup(String selectedWord, JSONArray sizeGroups, PredicateRadioGroup wordGroup) {
		wordGroup.setSpacing(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(10.0F));
		wordGroup.removeAllViews();
		// A null array leaves the group empty.
		for (int i = 0; sizeGroups != null && i < sizeGroups.length(); i++) {
			RadioButton item = (RadioButton) activity.getLayoutInflater().inflate(R.layout.bookstore_category_detail_filter_item, null);
			JSONObject g = sizeGroups.optJSONObject(i);
			item.setText(g.optString("Name"));
			item.setTag(g.optString("Value"));
			wordGroup.addView(item);
			if (selectedWord == null) {
				if (i == 0)
					item.setChecked(true);
			} else {
				if (selectedWord.equalsIgnoreCase(g.optString("Value")))
					item.setChecked(true);
			}
		}
	}

	/**
	 * Example: size "1", action null and sign status "2" give "size=1&vipBoutiqueSignstatus=2".
	 * Returns an empty string when nothing is chosen.
	 */
	public String getFilterParam() {
		StringBuffer buffer = new StringBuffer();
		if(selectedSize != null && selectedSize.length()>0){
			buffer.append("&size=" + selectedSize);
		}
		if(selectedAction != null && selectedAction.length()>0){
			buffer.append("&action=" + selectedAction);
		}
		if(selectedSignStatus != null && selectedSignStatus.length()>0){
			buffer.append("&vipBoutiqueSignstatus=" + selectedSignStatus);
		}
		String param = buffer.toString();
		// Drops the leading separator from the first part added.
		if(param.startsWith("&"))
			param = param.substring(1);
		return param;
	}

	/**
	 * Checks size, then action, then sign status, and returns the first choice that is not option
	 * 0, as its Name plus a suffix. Option 0 counts as the default and is skipped. Example: size
	 * on option 0 and action on option 2 give the action option's Name.
	 */
	public String getSelectedLabel() {
		String display = activity.getString(R.string.shaixuan);
		if(selectedSize != null && selectedSize.length()>0){
			for (int i = 0; i < sizeGroups.length(); i++) {
				JSONObject g = sizeGroups.optJSONObject(i);
				if (i != 0 && selectedSize.equalsIgnoreCase(g.optString("Value")))
					return g.optString("Name") + "等";
			}
		}
		if(selectedAction != null && selectedAction.length()>0){
			for (int i = 0; i < actionGroups.length(); i++) {
				JSONObject g = actionGroups.optJSONObject(i);
				if (i != 0 && selectedAction.equalsIgnoreCase(g.optString("Value")))
					return g.optString("Name") + "等";
			}
		}
		if(selectedSignStatus != null && selectedSignStatus.length()>0){
			for (int i = 0; i < signStatusGroups.length(); i++) {
				JSONObject g = signStatusGroups.optJSONObject(i);
				if (i != 0 && selectedSignStatus.equalsIgnoreCase(g.optString("Value")))
					return g.optString("Name") + "等";
			}
		}
		
		return display;
	}

	@Override
	protected void setPopupHeight(int height) {
		this.height = height;
	}

}
