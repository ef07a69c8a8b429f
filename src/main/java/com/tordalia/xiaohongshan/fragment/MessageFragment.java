/*
 * Shows the user's push messages in a list. onActivityCreated adds a hidden, non-selectable header
 * and attaches the adapter, and each onResume posts "pushInformationList" with the stored token
 * and user id, so the list refreshes whenever the screen returns. uiSuccess copies the response
 * into MessageModel objects held in the adapter's list and switches between the no-data view and
 * the header.
 */
package com.tordalia.xiaohongshan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.adapter.MessageAdapter;
import com.tordalia.xiaohongshan.base.BaseFragment;
import com.tordalia.xiaohongshan.bean.MessageModel;
import com.tordalia.xiaohongshan.bean.PushInformationListBean;
import com.tordalia.xiaohongshan.bean.PushInformationListBean.PushInformation;
import com.tordalia.xiaohongshan.net.PackagePostData;

import java.util.List;

/**
 * 消息界面
 * 
 */
public class MessageFragment extends BaseFragment {
    private View msgNodata,msgHeader;
    private MessageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        msgNodata = getView().findViewById(R.id.msg_nodata);

        msgHeader = LayoutInflater.from(getActivity())
                .inflate(R.layout.message_header_view, null);
        // The header stays hidden until a non-empty response arrives.
        msgHeader.setVisibility(View.GONE);
        ListView mListview = (ListView) getView().findViewById(R.id.msg_list);
        // Passing false makes the header non-selectable; it is added before setAdapter, which
        // older Android versions require for header views.
        mListview.addHeaderView(msgHeader, null, false);
        mAdapter = new MessageAdapter(getActivity());
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPushInformationList();
    }

    private void getPushInformationList() {
        // The progress indicator is keyed by the same thread name as the request.
        showProgressHUD("pushInformationList");
        String posdata = PackagePostData.pushInformationList(
                MyApplication.getPref().token, MyApplication.getPref().userId);
        netPost("pushInformationList", posdata, PushInformationListBean.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        // Every success response is cast to PushInformationListBean, since this fragment posts no
        // other request.
        PushInformationListBean bean = (PushInformationListBean) msg.responsebean;
        List<PushInformation> pushInformations = bean.msgList;
        // A null or empty list switches to the no-data view and empties the list behind it.
        if (pushInformations == null || pushInformations.size() == 0) {
            msgNodata.setVisibility(View.VISIBLE);
            msgHeader.setVisibility(View.INVISIBLE);
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        } else {
            msgNodata.setVisibility(View.INVISIBLE);
            msgHeader.setVisibility(View.VISIBLE);
            // Clearing before the refill keeps repeated resumes from duplicating messages.
            mAdapter.getData().clear();
            for (PushInformation item : pushInformations) {
                // Only msgType, msg and time are carried over into the adapter's model.
                MessageModel model = new MessageModel();
                model.msgType = item.msgType;
                model.msg = item.msg;
                model.time = item.time;
                mAdapter.getData().add(model);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
