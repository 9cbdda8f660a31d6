/*
 * Hands out one cached fragment per index for the message screen: 0 gives MyMessageFragment, 1
 * MySchoolMsgFragment and 2 MyMessSetFragment. Instances live in a static SparseArray, so later
 * calls with the same index return the same object.
 */
package com.torriren.familys.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class MyMessageFragmentFactory {

    private static SparseArray<Fragment> fragments=new SparseArray<>();

    private static final int MYCLASSMESSAGE=0;

    private static final int MYSCHOOLMESSAGE=1;

    private static final int MYSETMESSAGE=2;


    public static Fragment createFragment(int index){
        Fragment fragment=fragments.get(index);
        // Any other index leaves fragment null, stores null and returns null.
        if(fragment==null){
            switch(index){
                case MYCLASSMESSAGE:
                    fragment=new MyMessageFragment();
                    break;

                case MYSCHOOLMESSAGE:
                    fragment=new MySchoolMsgFragment();
                    break;
                case MYSETMESSAGE:
                    fragment=new MyMessSetFragment();
                   break;
                default:

                    break;
            }
            fragments.put(index,fragment);
        }
        return fragment;
    }
}
