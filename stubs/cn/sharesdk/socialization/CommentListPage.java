/*
 * Stand-in for ShareSDK's comment list page (a social service that no registry serves): a dialog
 * that lists the topic's comments and posts the typed one when no filter item refuses it.
 */
package cn.sharesdk.socialization;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

public class CommentListPage {
	private String topic;
	private String title;
	private CommentFilter filter;

	public void setTopic(String topic, String title, String description, String author) {
		this.topic = topic;
		this.title = title;
	}

	public void setCommentFilter(CommentFilter filter) {
		this.filter = filter;
	}

	public void show(final Context context, Intent intent) {
		final Socialization socialization = ShareSDK.getService(Socialization.class);
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		final TextView comments = new TextView(context);
		comments.setText(TextUtils.join("\n", socialization.getCommentList(topic)));
		final EditText input = new EditText(context);
		Button post = new Button(context);
		post.setText("发表");
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = input.getText().toString();
				CommentFilter.FilterItem refuser = filter == null ? null : filter.refuser(comment);
				if (refuser != null) {
					Toast.makeText(context, "评论未通过审核(" + refuser.getFilterCode() + ")", Toast.LENGTH_SHORT).show();
					return;
				}
				socialization.postComment(topic, comment);
				comments.setText(TextUtils.join("\n", socialization.getCommentList(topic)));
				input.setText("");
			}
		});
		page.addView(comments);
		page.addView(input);
		page.addView(post);
		new AlertDialog.Builder(context).setTitle(title).setView(page).show();
	}
}
