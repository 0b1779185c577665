package dalravex.idcard;

/**
 * 身份证扫描监听接口
 *
 */
public interface RecognizeListener {
    /**
     * 身份证正面扫描成功回调
     *
     * @param name     姓名
     * @param idnumber 身份证号
     * @param address  地址
     * @param birthday 生日
     */
    public void onRecognizedFront(String name, String idnumber, String address, String birthday);

    /**
     * 身份证反面扫描成功回调
     *
     * @param issue_authority 签发机关
     * @param valid_period    有效期
     */
    public void onRecognizedBack(String issue_authority, String valid_period);

    /**
     * 身份证扫描失败回调
     */
    public void onFailed(Throwable e);
}
