/*
 * Shows the devices in the JavaPOS registry as a tree grouped by device category, and runs an
 * interactive CheckHealth on the device the user picks. The constructor calls jbInit first to lay
 * out the panels, then initializeTree, which fills the tree and puts it in the scroll pane that
 * jbInit placed. Moving the mouse over the tree looks up the registry entry under the pointer and
 * stores an HTML summary in the shared renderer, which shows it as the tooltip of leaf nodes.
 * Releasing the mouse over a leaf enables the button, and clicking the button opens, claims,
 * enables, checks and closes a control created by name from the entry's category. Errors are
 * written as a chain of exceptions into a text area.
 */
package lanrevia;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;
import jpos.loader.JposServiceManager;

/**
 * The frame is the listener for the CheckHealth button and for mouse events from both itself and
 * the device tree, so the handlers check the event source where it matters.
 */
public class Frame1 extends JFrame implements ActionListener, MouseListener, MouseMotionListener {
  
  //メインパネル設定
  JPanel contentPane;
  
  //トリーパネル設定
  JTree jTree1;
  /**
   * Rebuilt on each hover over a registry entry, and holds the HTML of the last tooltip built.
   */
  StringWriter strwriter;
  /**
   * The one renderer of jTree1; deviceTree_MouseMove writes its tooltip text and rendering reads
   * it for every leaf.
   */
  MakeTreeCellRenderer makerenderer;
  
  //メインパネル内部パネル設定
  JPanel jPanel1 = new JPanel();//ロジカルデバイス名のツリーを保持するパネル
  JPanel jPanel2 = new JPanel();//デバイス操作を行うためのパネル
  JPanel jPanel3 = new JPanel();//ボタンを保持するパネル
  /**
   * Starts disabled; only jTree1_AfterSelect turns it on or off.
   */
  JButton jButton1 = new JButton();//CheckHealth実行ボタン
  JPanel jPanel4 = new JPanel();//CheckHealthTextを保持するパネル 
  JLabel jLabel1 = new JLabel();//ラベル1
  JTextField jTextField1 = new JTextField();//CheckHealth実行後の戻り値を保持するテキストフィールド
  JPanel jPanel5 = new JPanel();//CheckHealthExceptionを保持するパネル
  /**
   * Replaced by a new text area on each failed check, so it holds only the latest error report.
   */
  JTextArea jTextArea1;//エラー発生時にテキストを追記するテキストエリア
  JLabel jLabel2 = new JLabel();
  /**
   * Shows the error text area; jScrollPane2 below holds the device tree.
   */
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();


    // フレームの構築
  public Frame1() {
    // Needed so processWindowEvent receives window events even though no WindowListener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
     // A failure here is only printed, and the tree is still built afterwards.
     jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
    // Must run after jbInit, because the tree is added to jScrollPane2, which jbInit has already
    // placed in the frame.
    initializeTree();
  }
 
  //表示するデバイス選択リストで、実行ボタン押下イベント(インターフェース)
  public void actionPerformed(ActionEvent e) {
    // Only jButton1 registers this frame as its action listener, so every event here comes from a
    // button click.
    checkHealthButton_Click(e);
  }
 
  //表示するデバイス選択リストで、実行ボタン押下イベント(空メソッド)
  public void jButton1_actionPerformed(ActionEvent e) {
  }

  //マウスクリックイベント(空メソッド)
  public void mouseClicked(MouseEvent e) {
  }
  
  //マウス押下イベント(空メソッド)
  public void mousePressed(MouseEvent e) {
  }
  
  //マウス進入イベント(空メソッド)
  public void mouseEntered(MouseEvent e) {
  }
   
  //マウス進出イベント(空メソッド)
  public void mouseExited(MouseEvent e) {
  }
  
  //マウスボタン離上イベント
  public void mouseReleased(MouseEvent e) {
      // Fires for releases over both the frame and the tree; jTree1_AfterSelect ignores any source
      // other than the tree.
      jTree1_AfterSelect(e);
  }
  
  //マウス移動イベント
  public void mouseMoved(MouseEvent e) {
      // Only jTree1 registers for motion events, so every move here updates the tooltip text.
      deviceTree_MouseMove(e);
  }
  
  //マウスドラッグイベント(空メソッド)
  public void mouseDragged(MouseEvent e) {
  }



    // エントリポイント
  public static void main(String[] args) {
    Frame1 f = new Frame1();
    f.show();
  }



    //フレームの大きさの設定、パネルの追加処理
  private void jbInit() throws Exception  {
    contentPane = (JPanel) this.getContentPane();
    
    // With no layout manager, the two top-level panels are placed by setBounds, while the inner
    // panels keep JPanel's default flow layout and use their preferred sizes.
    contentPane.setLayout(null);
    this.setResizable(false);
    this.setSize(new Dimension(640, 480));
    this.setTitle("LanreVia");

    jPanel1.setPreferredSize(new Dimension(240, 111));
    jPanel1.setBounds(new Rectangle(0, 0, 240, 480));
    jPanel2.setPreferredSize(new Dimension(400, 380));
    // The tree panel is 240 wide and this panel starts at x 240 and is 400 wide, so together they
    // fill the 640-wide frame.
    jPanel2.setBounds(new Rectangle(240, 0, 400, 480));
    
    jPanel3.setOpaque(true);
    jPanel3.setPreferredSize(new Dimension(400, 30));
 
    jButton1.setEnabled(false);
    jButton1.setMaximumSize(new Dimension(95, 25));
    jButton1.setPreferredSize(new Dimension(120, 25));
    jButton1.setText("CheckHealth");
    jButton1.setVerticalTextPosition(SwingConstants.CENTER);
    // This adapter leads to an empty method; the listener added at the end of jbInit does the
    // check.
    jButton1.addActionListener(new Frame1_jButton1_actionAdapter(this));
    jPanel4.setPreferredSize(new Dimension(400, 30));

    jLabel1.setPreferredSize(new Dimension(105, 20));
    jLabel1.setText("CheckHealthText");

    jTextField1.setMinimumSize(new Dimension(6, 30));
    jTextField1.setPreferredSize(new Dimension(250, 29));
    jTextField1.setEditable(false);
    jTextField1.setSelectionStart(17);
    jTextField1.addActionListener(new Frame1_jTextField1_actionAdapter(this));
    jPanel5.setPreferredSize(new Dimension(400, 400));
    
    jLabel2.setPreferredSize(new Dimension(370, 20));
    jLabel2.setVerifyInputWhenFocusTarget(true);
    jLabel2.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabel2.setIconTextGap(4);
    jLabel2.setText("CheckHealth Exception");
    jLabel2.setVerticalAlignment(SwingConstants.CENTER);
    jLabel2.setVerticalTextPosition(SwingConstants.CENTER);
    contentPane.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
    contentPane.setMinimumSize(new Dimension(510, 110));
    contentPane.setPreferredSize(new Dimension(200, 50));
    contentPane.setRequestFocusEnabled(true);

    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jScrollPane1.setAutoscrolls(false);
    jScrollPane1.setPreferredSize(new Dimension(370, 340));
    jScrollPane1.setVerifyInputWhenFocusTarget(true);
    jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jScrollPane2.setPreferredSize(new Dimension(220, 440));

    jPanel2.add(jPanel3, null);
    jPanel3.add(jButton1, null);
    
    jPanel2.add(jPanel4, null);
    jPanel4.add(jLabel1, null);
    jPanel4.add(jTextField1, null);
    
    jPanel2.add(jPanel5, null);
    jPanel5.add(jLabel2, null);
    jPanel5.add(jScrollPane1, null);
    
    contentPane.add(jPanel1, null);
    jPanel1.add(jScrollPane2, null);
    contentPane.add(jPanel2, null);

    //表示するデバイス選択リストで、実行ボタン押下イベント
    jButton1.addActionListener(this);
    //イベントリスナーの追加
    this.addMouseListener(this);
  }
    

    // ウインドウイベントの処理（オーバーライド）
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // Closing the window ends the whole JVM.
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }
  

    //JTextField1のActionPerformedイベント(空メソッド) 
  void jTextField1_actionPerformed(ActionEvent e) {
  }
    

    //TreeView作成、イベントリスナーの追加処理
    protected void initializeTree() {
        // Maps each deviceCategory value to its tree node, so all devices of one category share a
        // node.
        Hashtable categories = new Hashtable();
        DefaultMutableTreeNode category = null;
        DefaultMutableTreeNode root = null;
        DefaultMutableTreeNode device = null;
        String name = null;
        
        //ツリービューのルートを作成
        root = new DefaultMutableTreeNode("");
                
        //JavaPOSサービスローダの実行環境へのアクセスポイントの取得
        JposServiceManager manager = JposServiceLoader.getManager();
        
        //デバイスレジストリに保持されているエントリの情報の取得
        JposEntryRegistry registry = manager.getEntryRegistry();
        // Categories appear under the root in the order their first entry is met.
        Enumeration entries = registry.getEntries();
        
        //各エントリをツリーに追加
        while (entries.hasMoreElements()) {
            JposEntry entry = (JposEntry) entries.nextElement();
            
            //ロジカルデバイス名を持つなら、
            //ノードにロジカルデバイス名を追加
            if ((entry.getLogicalName() != null)) {
                //論理デバイス名を取得
                name = entry.getLogicalName();
                //カテゴリ毎にノードを追加
                String categoryName = (String) entry.getPropertyValue("deviceCategory"); 
                //categoriesに、対応するカテゴリノードが存在する場合
                if (categories.containsKey(categoryName)) {
                    //そのカテゴリを取得
                    category = (DefaultMutableTreeNode) categories.get(categoryName);
                //categoriesに、対応するカテゴリノードが存在しないなら
                } else {
                    //カテゴリノードを生成
                    category = new DefaultMutableTreeNode(categoryName);
                    //ルートにカテゴリノードを追加
                    root.add(category);
                }
                //新しい子ノードを追加
                device = new DefaultMutableTreeNode(name);
                //作成したカテゴリノードに論理デバイス名のノードを追加
                category.add(device);

                //categoriesにカテゴリノードを追加
                categories.put(categoryName, category);
            }
        }


        //ここでTreeを更新
        //ツリービューを生成
        jTree1 = new JTree(root);
        //ルートを非表示 
        jTree1.setRootVisible(false);
        //デバイスツールチップ 
        ToolTipManager.sharedInstance().registerComponent(jTree1);
        // These delays are set on the shared ToolTipManager, so they apply to every tooltip in the
        // application: shown at once and hidden after 10000 ms.
        ToolTipManager.sharedInstance().setInitialDelay(0);
        ToolTipManager.sharedInstance().setDismissDelay(10000);
        makerenderer=new MakeTreeCellRenderer();
        jTree1.setCellRenderer(makerenderer);
        
        jTree1.setRequestFocusEnabled(true);
        // Adding to the viewport makes the tree the view of the tree scroll pane.
        jScrollPane2.getViewport().add(jTree1, null);
        
        //デバイスのツリーノードにイベントリスナーを追加
        jTree1.addMouseListener(this);
        // The motion listener feeds the tooltip text, and the mouse listener sets the button
        // state.
        jTree1.addMouseMotionListener(this);
        // このツリーをユーザーが編集することはできない
        jTree1.setEditable(false);
        categories.clear();
    }
    
    
    //CheckHealthButton押下時のイベント
    private void checkHealthButton_Click(ActionEvent e) {
        //選択されているデバイスを取得
        TreePath path = jTree1.getSelectionPath();
        //選択が解除されているなら、何もしない
        if (path == null) {
            // The button can still be enabled with nothing selected, so an empty selection must be
            // handled here.
            return;
        }
        
        //デバイスツリーのノードを取得
        TreeNode treeNode = (TreeNode) path.getLastPathComponent();
        
        JposServiceManager jposServiceManager1 = JposServiceLoader.getManager();
        JposEntryRegistry jposEntryRegistry1 = jposServiceManager1.getEntryRegistry();
            // The leaf label is the logical name, so it finds that leaf's entry; when no entry has
            // this label, nothing is done.
            JposEntry jposEntry1 = jposEntryRegistry1.getJposEntry(treeNode.toString());
            if(jposEntry1 != null){
                //選択されたデバイスから、CheckHealth命令を実行させるメソッド
                try { 
                    executeCheckHealth(jposEntry1);

                } 
                //CheckHealth命令によるエラー発生時の処理
                catch (Exception ex) {
                    // ex1 walks down the chain of causes, one level on each pass of the loop
                    // below.
                    Exception ex1 = ex;
                     //例外をJTextAreaに出力 
                    StringBuffer jpe_msg = new StringBuffer();
                    jpe_msg.append("================== Exception =====================\r\n");
                    // Example: a JposException whose getOrigException is an IOException gives two
                    // blocks joined by an InnerException line; a JposException whose cause is
                    // null, or any other exception, gives one block.
                    while( true ){
                        if( ex1 instanceof JposException ){
                            jpe_msg.append("ErrorCode : " + ((JposException)ex1).getErrorCode() + "\n");
                            jpe_msg.append("ErrorCodeExtended : " + ((JposException)ex1).getErrorCodeExtended() + "\r\n");
                        }
                        jpe_msg.append("Message : \n");
                        jpe_msg.append(ex1.getMessage() + "\n");
                        jpe_msg.append("!! StackTrace !!\n");
                        try {
                            StringWriter sw=new StringWriter();
                            PrintWriter pw=new PrintWriter(sw);
                            ex1.printStackTrace(pw);
                            jpe_msg.append(sw.toString());
                            sw.close();
                        }catch (IOException ioex){}
                        jpe_msg.append("\r\n");
                        if( ex1 instanceof JposException ){
                            // Only JposException carries a cause that is followed; for any other
                            // type the chain ends after its own block.
                            ex1 =((JposException)ex1).getOrigException();
                        }else{
                            ex1 = null;
                        }
                        if( ex1 != null ){
                            jpe_msg.append("---------InnerException-----------\r\n");
                        }else{
                            break;
                        }
                    }
                    jpe_msg.append("\r\n");
                    // Adding the new area to the viewport replaces the one shown before.
                    jTextArea1 = new JTextArea();
                    jTextArea1.setEditable(false);
                    jTextArea1.setText("");
                    jTextArea1.setRequestFocusEnabled(true);
                    jTextArea1.setLineWrap(false);
                    jTextArea1.setTabSize(8);
                    jTextArea1.append(jpe_msg.toString());
                    jScrollPane1.getViewport().add(jTextArea1, null);                    
                    //例外をJTextAreaに出力ここまで

                }
            }

    }

    //選択されたデバイスから、CheckHealth命令を実行させるメソッド
    private void executeCheckHealth(JposEntry entry) throws Exception {
        // The control class is named after the category: POSPrinter gives jpos.POSPrinter.
        // Failures in loading, creating or casting it go to the caller and appear in the error
        // area.
        Class cls = Class.forName("jpos." 
            + entry.getPropertyValue("deviceCategory"));
        BaseControl device = (BaseControl) cls.newInstance();  
        // Cleared first, so a failure before checkHealth leaves the field empty.
        jTextField1.setText("");
        try { 
            //*********************************** JavaPOS Open***********************************
            // JavaPOS Open をコールします。
            device.open(entry.getLogicalName());
            //*********************************** JavaPOS Claim***********************************
            // JavaPOS Claim をコールします。
                     //Keylock、MotionSensor、POSPowerデバイスはClaim対応していないので、呼び出さない
                     //JavaPOSのService定義からデバイスカテゴリを取得し、Claim対応の有無を判定する
                     if(entry.getPropertyValue("deviceCategory").equals("Keylock")||
                        entry.getPropertyValue("deviceCategory").equals("MotionSensor")||
                        entry.getPropertyValue("deviceCategory").equals("POSPower")
                       ){//Nothing to do;
                        //Claim未対応デバイス
                     }else{
                          //Claim対応デバイス
                          device.claim(1000);
                     }

            //*********************************** JavaPOS SetDeviceEnable ***********************************//
            // JavaPOS SetDeviceEnable をコールします。
            device.setDeviceEnabled(true);
            // The inner finally shows the device's CheckHealth text even when checkHealth throws,
            // and the outer finally always tries close, even when open failed.
            try { 
                //*********************************** JavaPOS CheckHealth [Interactive]***********************************//
                // Interactive 引数で, JavaPOS CheckHealth をコールします。
                device.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
            } finally  { 
                // 例外発生時も CheckHealth の結果を表示します。
                jTextField1.setText(device.getCheckHealthText());
            } 
        } finally  { 
            // 終了時に、JavaPOS Close メソッドを呼び出します。
            try  { 
                // Any exception from close is dropped, so an error thrown earlier still reaches
                // the error area.
                device.close();
            } catch  (Exception x) { } 
        } 
    }
    

    //デバイスツリーでマウスが動いた時のイベント
    private void deviceTree_MouseMove(MouseEvent e) {
        if(e.getSource()==jTree1){//もしイベント操作されたのが設定ツリーなら
            JTree tree = (JTree)e.getSource();
            // Returns the nearest row even when the pointer is below the last row; it is null only
            // when the tree shows no rows.
            if(tree.getClosestPathForLocation(e.getX(),e.getY())!=null){
            TreePath path = tree.getClosestPathForLocation(e.getX(),e.getY());
            TreeNode treeNode = (TreeNode) path.getLastPathComponent();

            JposServiceManager jposServiceManager1 = JposServiceLoader.getManager();
            JposEntryRegistry jposEntryRegistry1 = jposServiceManager1.getEntryRegistry();
            JposEntry jposEntry1 = jposEntryRegistry1.getJposEntry(treeNode.toString());
            if(jposEntry1 != null){
                strwriter=new StringWriter();
                strwriter.write("<html>");
                strwriter.write("LogicalName : " + jposEntry1.getPropertyValue("logicalName")+"<br>");
                strwriter.write("ServiceClass : " + jposEntry1.getPropertyValue("serviceClass")+"<br>");
                strwriter.write("DeviceCategory : " + jposEntry1.getPropertyValue("deviceCategory")+"<br>");
                strwriter.write("VendorName : " + jposEntry1.getPropertyValue("vendorName")+"<br>");
                strwriter.write("VendorURL : " + jposEntry1.getPropertyValue("vendorURL")+"<br>");
                strwriter.write("JposVersion : " + jposEntry1.getPropertyValue("jposVersion")+"<br>");
                strwriter.write("ProductDescription : " + jposEntry1.getPropertyValue("productDescription")+"<br>");
                strwriter.write("ProductName : " + jposEntry1.getPropertyValue("productName")+"<br>");
                strwriter.write("ProductURL : " + jposEntry1.getPropertyValue("productURL")+"<br>");
                strwriter.write("</html>");
                // The renderer has one text for all leaves, so the last entry hovered gives the
                // tooltip whichever leaf it is shown for.
                makerenderer.sendtext(strwriter.toString());
            }
        }
        }
    }


    //ツリー選択時のボタン状態更新処理
    private void jTree1_AfterSelect(MouseEvent e) { 
      if(e.getSource()==jTree1){//もしイベント操作されたのが設定ツリーなら
        TreePath path = null;
        TreeNode treeNode = null;
        JTree tree = (JTree)e.getSource();
        // -1 means the release was not over any row; treeNode then stays null, but the && below
        // stops it being read.
        int row = tree.getRowForLocation(e.getX(), e.getY());
        if(row!=-1){
            path = tree.getPathForRow(row);
            treeNode = (TreeNode) path.getLastPathComponent();
        }
        //Nodeが選択されていて、子ツリーノードを持たない場合
        if (row!=-1 && treeNode.getChildCount() == 0) {
            // A leaf is a device, because category nodes always have at least one child.
            jButton1.setEnabled(true);//Enableステータスにする
        }else if(jButton1.isEnabled() && row==-1){
            // Releasing over empty space does not change the selection, so the button stays
            // enabled for the device already selected.
            jButton1.setEnabled(true);//Enableステータスにする
        }else{
            // Releasing over a category node disables the button, so no check runs on a category.
            jButton1.setEnabled(false);//Disableステータスにする
        }
      }
    }
    
   // ツールチップのみを使用するクラス
    class MakeTreeCellRenderer extends DefaultTreeCellRenderer {
        /**
         * One text shared by all leaves; it stays empty until the first hover over an entry.
         */
        String toolTipText="";
        
        public MakeTreeCellRenderer() {
        }
        
        public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean selected,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected,
                    expanded, leaf, row, hasFocus);
            //葉ノードなら>>>そのノードのツールチップを設定
            if(leaf){
                // Only leaves are devices, so only they show the registry summary.
                setToolTipText(toolTipText);
            }else{//葉ノード以外はツールチップを設定しない
                setToolTipText(null);
            }
            // The renderer returns itself, so the tooltip just set is the one shown for this cell.
            return this;
        }
        
        void sendtext(String text){
            toolTipText=text;
        }
    }
}
