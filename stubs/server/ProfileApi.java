package server;

/**
 * 个人资料：我的、编辑资料、身份、手机绑定、用户主页、收藏、微站、商务合作、水印。
 */
class ProfileApi {

    static void register() {
    }
}
