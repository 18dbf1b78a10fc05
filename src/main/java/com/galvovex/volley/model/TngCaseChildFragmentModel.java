package com.galvovex.volley.model;

/**
 * 类说明： 子Fragment 模型
 *
 */

public class TngCaseChildFragmentModel {
    /* 类型
    * 总共3种类型：
    * 1、推荐，0
    * 2、专项，1
    * 3、我的定义 ，2
    * */
    public int typ = -1;

    /**
     * Public and unset by default. Either DTO may be null.
     */
    public HwTrainingCaseDto hwTrainingCaseDto;
    public ArrangeHomeWorkDto arrangeHomeWorkDto;
}
