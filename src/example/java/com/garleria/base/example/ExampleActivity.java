/*
 * Host screen that plays the film with id 1 the way an app would. onCreate makes an HDPlayer the
 * whole content view. initViews creates a PlayDelegate, wires it into the player and registers a
 * callback. loadData builds a VideoEntity with two sources and asks the delegate to prepare it, so
 * it can only run after initViews has created the delegate. EventBus registration is switched on,
 * so the player's layout, share and barrage events reach the subscriber methods, which log them or
 * forward them to the player.
 */
package com.garleria.base.example;

import android.os.Bundle;

import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.entity.BarrageEntity;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.PlayerBean;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.event.PlayEvent;
import com.garleria.base.event.ShareEvent;
import com.garleria.base.play.PlayDelegate;
import com.garleria.base.play.SimplePlayCallBack;
import com.garleria.base.widget.HDPlayer;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 示例页面：像 App 一样用本库播放目录里的影片 1（由 ExampleMain 在 Robolectric 下启动）
 */
public class ExampleActivity extends BaseActivity {
    public HDPlayer player;
    public PlayDelegate playDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player field is assigned inside this call, so every later hook that uses player
        // depends on onCreate having run first.
        setContentView(player = new HDPlayer(this));
    }

    @Override
    public void initViews() {
        setTitle("示例");
        // The delegate is created here, and loadData calls prepare on it, so initViews must come
        // before loadData.
        playDelegate = new PlayDelegate();
        player.setPlayDelegate(playDelegate);
        player.setOrientation(false, 1);
        //选好的集数由 App 开始播放
        playDelegate.setOnPlayCallBack(new SimplePlayCallBack() {
            @Override
            public void onEpisodePrepared(EpisodesEntity episodesEntity) {
                // A null episode means nothing was prepared, so play is not called for it.
                if (episodesEntity != null) {
                    playDelegate.play(playDelegate.getCurrentPos());
                }
            }
        });
    }

    @Override
    public void loadData() {
        VideoEntity video = new VideoEntity();
        video.vod_id = 1;
        video.vod_name = "山海之间";
        video.player = new ArrayList<>();
        // Each pair is code then name, so the player list ends up with two sources in this order:
        // hd first, long second.
        for (String[] source : new String[][]{{"hd", "高清"}, {"long", "长线"}}) {
            PlayerBean playerBean = new PlayerBean();
            playerBean.code = source[0];
            playerBean.name = source[1];
            video.player.add(playerBean);
        }
        // The position is set before prepare, so the callback above plays position 0 unless the
        // delegate moves it in between.
        playDelegate.setCurrentPos(0);
        playDelegate.prepare(video, 0, true);
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Subscribe
    public void onSetView(PlayEvent.SetView event) {
        System.out.println("host: SetView");
    }

    @Subscribe
    public void onSetDefaultView(PlayEvent.SetDefaultView event) {
        System.out.println("host: SetDefaultView");
    }

    @Subscribe
    public void onShare(ShareEvent event) {
        System.out.println("host: share " + playDelegate.getCurrentUrl());
    }

    @Subscribe
    public void onBarrage(BarrageEntity barrage) {
        // Barrages posted on the bus go straight to player.send.
        player.send(barrage);
    }

    @Override
    public void onDestroy() {
        // The player is torn down before super.onDestroy runs.
        player.destroy();
        super.onDestroy();
    }
}
