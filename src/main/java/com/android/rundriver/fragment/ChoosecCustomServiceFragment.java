/*
 * Shows one of three customer-service profiles (picture, name and personality line), picked by the
 * index mflag. setflag has to be called before the view is created, because onCreateView reads the
 * three arrays once and never updates them afterwards.
 */
package com.android.rundriver.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriverss.R;

public class ChoosecCustomServiceFragment extends Fragment {
    private ImageView imageView;
    private TextView name,xingge;

    /**
     * Index into the three parallel arrays below, 0 until setflag is called; valid values are 0 to
     * 2.
     */
    private int mflag;

    // 设置图片资源
    private int[] imagId = {R.drawable.pic_1, R.drawable.pic_2, R.drawable.pic_3};
    // 存放客服名字
    private String[] names = {"小谢","小夏","小丽"};
    //存放客服的性格
    private String[] xingges = {"为人诚恳，声音甜美","温软甜妹子","快速解决问题的女汉子"};
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choosecustomservice, null);

        imageView = (ImageView) view.findViewById(R.id.iv_choosecutomservicefragment);
        name = (TextView) view.findViewById(R.id.name_tv_choosecutomservicefragment);
        xingge = (TextView) view.findViewById(R.id.xingge_tv_choosecutomservicefragment);

        // One index reads all three arrays, so they must keep the same length and order; an index
        // outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        imageView.setImageResource(imagId[mflag]);
        name.setText(names[mflag]);
        xingge.setText(xingges[mflag]);
        return view;
	}
    //定义方法给mflag赋值
    public void setflag(int flag){
        // Takes effect only if called before onCreateView, since the views are filled there just
        // once.
        mflag = flag;
    }
}
