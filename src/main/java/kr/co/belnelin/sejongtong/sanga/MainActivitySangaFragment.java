package kr.co.belnelin.sejongtong.sanga;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kr.co.belnelin.sejongtong.R;

public class MainActivitySangaFragment extends Fragment {
    public MainActivitySangaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_sanga_menu, container, false);
    }
}
