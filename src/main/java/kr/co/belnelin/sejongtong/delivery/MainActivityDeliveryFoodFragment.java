package kr.co.belnelin.sejongtong.delivery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.home.LinkMenuEventListener;

public class MainActivityDeliveryFoodFragment extends Fragment {
    private LinkMenuEventListener linkMenuEventListener = null;

    public MainActivityDeliveryFoodFragment() {
    }

    public void SetParam(LinkMenuEventListener listener) {
        this.linkMenuEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_delivery_menu, container, false);
    }
}
