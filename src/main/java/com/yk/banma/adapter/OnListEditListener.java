package com.yk.banma.adapter;

/**
 * ListView内EditText的监听类
 *
 */
public interface OnListEditListener {
    /**
     * etmess： 输入框输入的数据
     * position：所在ListView的位置
     */
    void OnListEditListener(String etmess, int position);
}
