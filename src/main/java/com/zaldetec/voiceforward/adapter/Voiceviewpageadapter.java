/*
 * Provides one list page per string in datas, each created by VoicelistFrangment.getInstance with
 * that string. As a FragmentStatePagerAdapter, it may destroy off-screen pages while saving their
 * state and later rebuild them through getItem.
 */
package com.zaldetec.voiceforward.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaldetec.voiceforward.view.sonview.voice.VoicelistFrangment;

import java.util.List;

public class Voiceviewpageadapter extends FragmentStatePagerAdapter {
    private List<String> datas;


    public Voiceviewpageadapter(FragmentManager fm, List<String> datas) {
        super(fm);
        this.datas = datas;
    }


    @Override
    public Fragment getItem(int i) {
        return VoicelistFrangment.getInstance(datas.get(i));
    }

    @Override
    public int getCount() {
        return datas.size();
    }
}
