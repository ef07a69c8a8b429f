/*
 * Loads one news item by the id passed in the intent, then lays its title, author, publish time
 * and mixed text and image body out on the screen. onCreate hides both the content panel and the
 * failure panel, and getMarketingDetail posts a "cmsInfo" request. BaseActivity delivers the
 * answer to uiSuccess or uiError. uiSuccess hands the bean to showCmsInfo4zt, which rebuilds the
 * body container from the content list in order. On error the failure panel is shown, and its
 * button repeats the request.
 */
package com.tordalia.xiaohongshan.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.CmsInfoBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MarketingDetailsActivity extends BaseActivity {
	private TextView titleTv;
	private TextView authorTv;
	private TextView dateTv;
	private LinearLayout msgcontent;
	LinearLayout loadingFailLinearLayout;
	LinearLayout mainContentLinearLayout;
	/**
	 * Read from the "newsId" intent extra in onCreate; it is the only input to the cmsInfo request
	 * and is reused on each retry.
	 */
	private String newsId;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Image addresses of the current item in body order, rebuilt on every showCmsInfo4zt call.
	 */
	private String[] urls;
	/**
	 * Running count of image entries, used as view ids; nothing resets it, so a second load keeps
	 * counting from where the first stopped.
	 */
	private int img = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.marketing_details);
		setMyTitle(R.string.title_brandsnewsdetail);
		titleTv = (TextView) findViewById(R.id.marketing_detail_title);
		authorTv = (TextView) findViewById(R.id.marketing_detail_author);
		dateTv = (TextView) findViewById(R.id.marketing_detail_date);
		msgcontent = (LinearLayout) findViewById(R.id.marketing_msgcontent_LinearLayout);
		loadingFailLinearLayout = (LinearLayout) findViewById(R.id.loading_fail);
		mainContentLinearLayout = (LinearLayout) findViewById(R.id.main_content);

		if (msgcontent != null) {
			msgcontent.removeAllViews();
		}
		// Both panels start hidden so neither shows while the first request is in flight;
		// uiSuccess or uiError reveals one.
		loadingFailLinearLayout.setVisibility(View.INVISIBLE);
		mainContentLinearLayout.setVisibility(View.INVISIBLE);
		newsId = getIntent().getStringExtra("newsId");
		getMarketingDetail();
	}
	public void getMarketingDetail() {
		showProgressHUD("cmsInfo");
		String data = PackagePostData.cmsInfo(newsId);
		netPost("cmsInfo", data, CmsInfoBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// The cast relies on the reply being parsed into CmsInfoBean, the class handed to netPost
		// for this request.
		showCmsInfo4zt((CmsInfoBean)msg.responsebean);
	}
	public void showCmsInfo4zt(CmsInfoBean bean) {
		mainContentLinearLayout.setVisibility(View.VISIBLE);
		Calendar c = Calendar.getInstance();
		// The publish time is parsed with the full pattern and shown with the shorter one, so the
		// year is dropped from the display.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM-dd HH:mm");
		// A publishTime not matching yyyy-MM-dd HH:mm throws ParseException at the parse below;
		// title and author are already set by then, but the body is not built, because the catch
		// wraps the whole method.
		try {
			String title = bean.infoTitle;
			String publishTime = bean.publishTime;
			String author = bean.carrierDepteName;
			List<CmsInfoBean.InfoContent> contentList = bean.contentList;
			titleTv.setText(title);
			authorTv.setText(author);
			c.setTime(dateFormat.parse(publishTime));
			dateTv.setText(dateFormat2.format(c.getTime()));
			int Size = contentList.size();
			// The container is looked up again and emptied, so a repeat load after a retry
			// replaces the old content instead of appending to it.
			msgcontent = (LinearLayout) findViewById(R.id.marketing_msgcontent_LinearLayout);
			msgcontent.removeAllViews();

			// First pass: collect the addresses of "img" entries only, keeping their order in the
			// body.
			ArrayList<String> imgUrlList = new ArrayList<String>();
			for (int i = 0; i < Size; i++) {
				CmsInfoBean.InfoContent temp = contentList.get(i);
				String contentType = temp.contentType;
				if ("img".equals(contentType)) {
					imgUrlList.add(temp.contentString);
				}
			}
			int n = imgUrlList.size();
			urls = new String[n];
			for (int i = 0; i < n; i++) {
				urls[i] = imgUrlList.get(i);
			}

			// Second pass builds views in content order; an entry whose type is neither "txt" nor
			// "img" adds nothing.
			for (int i = 0; i < Size; i++) {
				CmsInfoBean.InfoContent temp = contentList.get(i);
				String contentType = temp.contentType;
				String contentString = temp.contentString;

				if ("txt".equals(contentType)) {
					TextView text = new TextView(MarketingDetailsActivity.this);
					// Three tabs indent the first line of the paragraph.
					text.setText("\t\t\t"+contentString);
					text.setTextColor(Color.parseColor("#373737"));
					text.setLineSpacing(3.4f, 1f);
					// getTextSize is in pixels, so the size is set back in pixels: the current
					// size plus 6 px.
					int textsize=(int)text.getTextSize()+6;
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					msgcontent.addView(text,lp1);
				}

				if ("img".equals(contentType)) {
					// Counted before the size checks, so skipped images still use up an id: with a
					// bad-size image followed by a good one, the shown image gets id 2.
					img++;
					final ImageView imageView = new ImageView(this);
					int width;
					int height;
					// An image without a numeric size is left out, like one with a zero size.
					try {
						width = Integer.parseInt(temp.imgWidth);
						height = Integer.parseInt(temp.imgHeight);
					} catch (NumberFormatException e) {
						continue;
					}

					if (width == 0 || height == 0) {
						continue;
					}
					imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_carpic_border));
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					// keep the image's aspect ratio at full screen width
					int scaledHeight = screenWidth * height / width;

					// The box is 28 dp narrower than the screen while its height comes from the
					// full width; FIT_XY below stretches the bitmap to fill that box.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth - AndroidUtils.dip2px(this, 28), scaledHeight);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					imageView.setLayoutParams(lp);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setPadding(6, 6, 6, 6);
					imageLoader.displayImage(contentString, imageView, options, new SimpleImageLoadingListener() {

						public void onLoadingStarted() {
						}

						// Shows a toast naming the failure kind, then puts the system delete icon
						// in place of the image so the failed slot stays visible.
						public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "读取图片失败!";
								break;
							case OUT_OF_MEMORY:
								message = "内存溢出!";
								break;
							case UNKNOWN:
								message = "未知错误!";
								break;
							}
							Toast.makeText(MarketingDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
							imageView.setImageResource(android.R.drawable.ic_delete);

						}

						public void onLoadingComplete(Bitmap loadedImage) {
						}
					});
					imageView.setId(img);
					msgcontent.addView(imageView);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public enum FailReason {
		IO_ERROR,

		/** Out of memory error */
		OUT_OF_MEMORY,

		/** Some unknown error occurred */
		UNKNOWN;
	}
	/**
	 * Any failure shows the retry panel; setting the listener again on each failure replaces the
	 * earlier one, and a click hides the panel before requesting again.
	 */
	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
		mainContentLinearLayout.setVisibility(View.INVISIBLE);
		loadingFailLinearLayout.setVisibility(View.VISIBLE);
		Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
		reButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingFailLinearLayout.setVisibility(View.INVISIBLE);
				getMarketingDetail();
			}
		});
	}
}
