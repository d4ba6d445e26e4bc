/*
 * Shows a service-terms agreement screen and hands the user's choice back to the caller. The
 * selected state of an ImageView acts as the agree checkbox. The checkbox row flips that state and
 * the next button reads it. A clickable span in the terms line opens TermsServiceWebActivity.
 * Back, disagree and next (when agreed) all finish with result code -1 (Activity.RESULT_OK), so a
 * caller tells agreement from refusal only by the boolean "return" extra.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//购买协议：eshangxue
@ContentView(R.layout.activity_purchase_terms)
public class PurchaseTermsActivity extends BaseAppCompatActivity {
	@ViewInject(R.id.activity_tltle_name)
	private TextView activity_tltle_name;		//tltle布局
	@ViewInject(R.id.purchase_terms_clause)
	TextView purchaseTermsClause;
	@ViewInject(R.id.purchase_terms_clause_agree)
	ImageView purchaseTermsClauseAgree;
	@ViewInject(R.id.purchase_checkbox)
	View purchase_checkbox;
	Intent intent;
	private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each creation starts unagreed, and next refuses to finish until the checkbox row has
		// flipped this to selected.
		purchaseTermsClauseAgree.setSelected(false);
		//高亮色去掉
		purchaseTermsClause.setHighlightColor(getResources().getColor(android.R.color.transparent));
		activity_tltle_name.setText("服务说明");

		SpannableString spanableInfo = new SpannableString("我已阅读并同意易上学订购服务条款         "); //留空格，清空部分才能
		// Characters 0 to 6 are the "我已阅读并同意" prefix, so both spans cover characters 7 to 15, the
		// terms name, and stop before the trailing spaces. The two ranges must stay equal so the
		// coloured text is exactly the tappable text.
		spanableInfo.setSpan(new Clickable(clickListener), 7, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
		spanableInfo.setSpan(colorSpan, 7, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		purchaseTermsClause.setText(spanableInfo);
		// Without LinkMovementMethod the TextView does not pass touches to a ClickableSpan, so the
		// terms link would never fire.
		purchaseTermsClause.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Back and disagree give the caller the same result. Only next can put true in "return".
	 */
	@Event(type = View.OnClickListener.class, value = {R.id.purchase_checkbox,R.id.purchase_terms_clause_disagree,
			R.id.purchase_terms_clause_next,R.id.returns_arrow})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.returns_arrow:
				intent = new Intent();
				intent.putExtra("return",false);
				setResult(-1, intent);
				finish();
				break;
			case R.id.purchase_terms_clause_disagree:
				intent = new Intent();
				intent.putExtra("return",false);
				setResult(-1, intent);
				finish();
				break;
			case R.id.purchase_checkbox:
				if (purchaseTermsClauseAgree.isSelected()){
					purchaseTermsClauseAgree.setSelected(false);
				}else {
					purchaseTermsClauseAgree.setSelected(true);
				}
				break;

			case R.id.purchase_terms_clause_next:
				if (purchaseTermsClauseAgree.isSelected()) {
					intent = new Intent();
					intent.putExtra("return",true);
					setResult(-1, intent);
					finish();
				}else {
					showToast.showToast(this, "请同意服务条款");
				}
				break;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(PurchaseTermsActivity.this, TermsServiceWebActivity.class); //打开新的activity，在这个新的activity里面放入WebView
			startActivity(intent);

		}
	};

	/**
	 * Wraps a plain OnClickListener as a ClickableSpan, whose abstract onClick must be overridden.
	 * The tapped TextView arrives as v.
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;
		public Clickable(View.OnClickListener l) {
			mListener = l;
		}
		/**
		 * 重写父类点击事件
		 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}
}
