package cc.jalnotra.jy365.activity;

/**
 * 与HtmlActivity相同，调用者不传标题
 */
public class Html2Activity extends HtmlActivity {
}
