/*
 * Shows a feedback conversation as a chat list and lets the user send new messages. The layout,
 * views and row layouts are all found by name at runtime through getIdentifier. onCreate takes the
 * agent's default conversation and binds it to ReplyAdapter. Sending appends a user reply,
 * refreshes the list, syncs, hides the keyboard and scrolls to the end. sync() refreshes the list
 * only when developer replies arrive. Every adapter method reads the conversation's reply list
 * through getReplyList, which adds a welcome developer reply when the list is empty.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackActivity extends Activity {

	private Button sendBtn;
	private EditText inputEdit;
	private ListView mListView;
	/**
	 * Shared by the send handler, the sync callback and the list, so each notifyDataSetChanged
	 * redraws from the same conversation.
	 */
	ReplyAdapter adapter;
	Conversation mConversation;
	private Activity mActivity = this;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources()
				.getIdentifier("activity_feedback","layout",getPackageName()));

		mListView = (ListView) findViewById(getResources().getIdentifier("feedback_reply_list","id",getPackageName()));
		sendBtn = (Button) findViewById(getResources().getIdentifier("feedback_send","id",getPackageName()));
		inputEdit = (EditText) findViewById(getResources().getIdentifier("feedback_send_content","id",getPackageName()));

		mConversation = new FeedbackAgent(this).getDefaultConversation();
		adapter = new ReplyAdapter();
		mListView.setAdapter(adapter);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = inputEdit.getText().toString();
				// The box is cleared before the check, so empty input just clears it;
				// TextUtils.isEmpty only rejects length zero, so whitespace-only text is still
				// sent.
				inputEdit.getEditableText().clear();
				if (!TextUtils.isEmpty(content)) {
					mConversation.addUserReply(content);
					adapter.notifyDataSetChanged();
					// 执行网络同步
					sync();
					// peekDecorView returns null if the window has no decor view yet; the keyboard
					// is then left as is.
					View view = getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								view.getWindowToken(), 0);
					}

					// 让listview滑动到底部
					mListView.setSelection(mListView.getAdapter().getCount() - 1);
				}
			}
		});

		// getReplyList never returns an empty list, so getCount is at least 1 and the selection
		// index is never negative.
		sync();
		mListView.setSelection(mListView.getAdapter().getCount() - 1);
	}

	public void sync() {
		mConversation.sync(new SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				// Only incoming developer replies trigger a redraw; the user's own reply was
				// already shown before sync was called.
				adapter.notifyDataSetChanged();
			}

		});
	}

	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {// 设置getView()能够返回的View的种类数
			// Two row kinds, so a recycled row is only reused for a reply with the same layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {// 返回指定位置View的type，0或1

			// Must match the layout choice in getView (0 is the developer layout, 1 the user
			// layout); otherwise a recycled row could show the wrong layout.
			if ("dev_reply".equals(getReplyList().get(position).type))// 开发者回复
			{
				return 0;
			} else 
				// 若为用户
				return 1;
		}

		/**
		 * Every adapter call goes through here, so the welcome message is added the first time an
		 * empty list is read.
		 */
		private List<Reply> getReplyList() {
			List<Reply> replies = mConversation.getReplyList();
			if (replies.isEmpty()) {
				replies.add(new Reply(
						"请输入你的宝贵意见或通过以下方式立即与我们取得联系：关注微信公众号(example_account)或加入QQ群(100000000)。",
						"0", "dev_reply", new Date().getTime(), "sent", 0.0f));
			}
			return replies;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = getReplyList().get(position);
			ViewHolder viewHolder;

			// Rows are inflated only when there is no recycled view; the holder caches both text
			// views in the row's tag so later calls skip findViewById.
			if (convertView == null) {
				if ("dev_reply".equals(reply.type))// 若为开发者
				{
					convertView = LayoutInflater.from(mActivity).inflate(getResources().getIdentifier("feedback_dev_reply","layout",getPackageName()), null);
				} else
					convertView = LayoutInflater.from(mActivity).inflate(getResources().getIdentifier("feedback_user_reply","layout",getPackageName()), null);

				viewHolder = new ViewHolder();
				viewHolder.replyContent = (TextView) convertView.findViewById(getResources().getIdentifier("fb_reply_content","id",getPackageName()));
				viewHolder.replyDate = (TextView) convertView.findViewById(getResources().getIdentifier("fb_reply_date","id",getPackageName()));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.replyContent.setText(reply.content);
			// created_at is read as epoch milliseconds and shown as year-month-day and 24-hour
			// time.
			Date replyTime = new Date(reply.created_at);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			viewHolder.replyDate.setText(sdf.format(replyTime));
			viewHolder.replyDate.setVisibility(View.VISIBLE);

			return convertView;
		}
	}

	class ViewHolder {
		TextView replyContent;
		TextView replyDate;
	}

}
