/*
 * Loads a tile map from a binary resource, draws the tiles inside the camera viewport and tests
 * sprites against a blocking grid. Tiles are 12 pixels square, and each cell of each layer holds a
 * tile id and an image index. paint works out the visible tile range and keeps it in fields, and
 * collides scans only that range, so collision follows the last paint. The camera follows the
 * actor given to setTarget, and updateCamera recentres it using the map's pixel size.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    private int rows; // 地图行数(瓦片行数)
    private int cols; // 地图列数(瓦片列数)
    int widthPx; // 地图总像素宽度
    int heightPx; // 地图总像素高度
    
    private int layerCount; // 总图层数
    private int cellCount; // 每层总瓦片数
    private Image[] tileImages; // 瓦片图集
    private short[][] tileIds; // 瓦片ID数据
    /**
     * Index into tileImages for each cell and layer, taken from the top bits of the stored tile
     * value.
     */
    private byte[][] tileIndex; // 瓦片索引数据
    
    private boolean[][] blocked; // 阻挡区域掩码
    private CameraController camera = new CameraController(this); // 摄像机控制器
    /**
     * Visible tile range from the last paint, with end values exclusive and clamped to the map
     * size.
     */
    private int startCol; // 当前可视区域起始列
    private int startRow; // 当前可视区域起始行
    private int endRow; // 当前可视区域结束行
    private int endCol; // 当前可视区域结束列
    private Actor target; // 摄像机跟随目标

    private TileMap() {
        // 私有构造函数
    }

    // 检测碰撞
    public final boolean collides(AnimSprite sprite) {
        int x = sprite.getBoundX();
        int y = sprite.getBoundY();
        int w = sprite.getBoundWidth();
        int h = sprite.getBoundHeight();

        // Only the tile range from the last paint() is scanned, so blocking tiles off screen are
        // never tested. blocked exists only if the map had a type 2 chunk; without it nothing blocks.
        for (int row = startRow; blocked != null && row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {
                if (blocked[row][col] && 
                    GameUtil.rectsOverlap(x, y, w, h, 
                        col * 12, row * 12,
                        12, 12)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 渲染地图
    public final void paint(Graphics g) {
        // 设置摄像机偏移
        g.translate(-camera.viewport.first, -camera.viewport.second);
        
        // 填充背景色
        g.fillRect(camera.viewport.first, camera.viewport.second, 
            camera.viewport.width, camera.viewport.height);

        // 计算可视区域瓦片范围
        startCol = camera.viewport.first / 12;
        startRow = camera.viewport.second / 12;
        
        // A negative viewport origin clamps to tile 0.
        if (startRow < 0) startRow = 0;
        if (startCol < 0) startCol = 0;
        
        // A viewport 176 wide gives 176 / 12 + 1 = 15 columns, and one more because 176 is not a
        // multiple of 12, so 16.
        int visibleCols = camera.viewport.width / 12 + 1;
        int visibleRows = camera.viewport.height / 12 + 1;
        
        if (camera.viewport.width % 12 != 0) visibleCols++;
        if (camera.viewport.height % 12 != 0) visibleRows++;
        
        endRow = startRow + visibleRows;
        endCol = startCol + visibleCols;
        
        // 确保不超出地图边界
        if (endRow > rows) endRow = rows;
        if (endCol > cols) endCol = cols;
        
        int screenY = startRow * 12;
        int startScreenX = startCol * 12;
        
        // 逐行渲染
        for (int row = startRow; row < endRow; row++) {
            int screenX = startScreenX;
            
            // 逐列渲染
            for (int col = startCol; col < endCol; col++) {
                // 渲染所有图层
                for (int layer = 0; layer < layerCount; layer++) {
                    int tileIndex = row * cols + col;
                    // Layers are drawn from 0 upward, so higher layers cover lower ones. Id 0
                    // leaves the cell empty and id n draws frame n - 1.
                    if (this.tileIds[layer][tileIndex] != 0) {
                        GameUtil.drawFrame(g, 
                            tileImages[this.tileIndex[layer][tileIndex]],
                            screenX, screenY, 
                            12, 12, 0,
                            this.tileIds[layer][tileIndex] - 1, 0);
                    }
                }
                screenX += 12;
            }
            screenY += 12;
        }
        
        // 设置剪切区域
        g.setClip(camera.viewport.first, camera.viewport.second,
            camera.viewport.width, camera.viewport.height);
        
        // 重置摄像机偏移
        g.translate(camera.viewport.first, camera.viewport.second);
    }

    // 加载地图
    public static final TileMap load(int mapId) {
        try {
            // 获取地图文件路径
            ConfigRecord mapRecord = MapRegistry.findMap(mapId);
            String mapFile = "/res/map/" + mapRecord.detail;
            
            // 读取地图数据
            DataInputStream data = GameUtil.toDataStream(
                GameUtil.loadBytes(mapFile));
            
            TileMap map = new TileMap();
            // Header: column count and row count as shorts, then the tile image list, then the
            // chunk and layer counts.
            short cols = data.readShort();
            short rows = data.readShort();
            map.cellCount = cols * rows;
            
            // 加载瓦片图集
            map.loadTileImages(data);
            
            // 读取数据块数量和图层数量
            byte chunkCount = data.readByte();
            map.layerCount = data.readByte();
            
            // 初始化图层数据
            map.tileIds = new short[map.layerCount][map.cellCount];
            map.tileIndex = new byte[map.layerCount][map.cellCount];
            
            int layerIdx = 0;
            short tileId;
            for (int i = 0; i < chunkCount; i++) {
                // Each chunk starts with a type byte, and types other than 0 and 2 read no
                // payload.
                byte chunkType = data.readByte();
                switch (chunkType) {
                    case 0: // 瓦片数据块
                        for (int j = 0; j < map.cellCount; j++) {
                            tileId = data.readShort();
                            // The low 11 bits are the tile id and the top 5 bits the image index,
                            // so 0x1805 gives id 5 and image 3. Masking with 0xFFFF first stops a
                            // negative short's sign bits from filling the shifted value.
                            map.tileIds[layerIdx][j] = (short) (tileId & 2047);
                            map.tileIndex[layerIdx][j] = (byte) ((tileId & 0xFFFF) >>> 11);
                        }
                        // Tile chunks fill the layers in file order.
                        layerIdx++;
                        break;
                        
                    case 2: // 阻挡区域数据块
                        // The grid is read row by row, one boolean per cell.
                        map.blocked = new boolean[rows][cols];
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                map.blocked[row][col] = data.readBoolean();
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
            
            // 设置地图尺寸
            map.cols = cols;
            map.rows = rows;
            // 12 pixels per tile, so 20 columns give widthPx 240.
            map.widthPx = cols * 12;
            map.heightPx = rows * 12;
            
            data.close();
            Runtime.getRuntime().gc();
            return map;
            
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 加载瓦片图集
    private final void loadTileImages(DataInputStream data) throws IOException {
        byte imageCount = data.readByte();
        
        // When images are already present, the names are still read so the stream stays positioned
        // at the chunk data.
        if (tileImages != null) {
            // 跳过已加载的图片
            for (int i = 0; i < imageCount; i++) {
                data.readUTF();
            }
        } else {
            // 加载新图片
            tileImages = new Image[imageCount];
            for (int i = 0; i < imageCount; i++) {
                String imageName = data.readUTF();
                tileImages[i] = GameUtil.loadImage("/res/map/" + imageName);
                System.out.println("图素：" + imageName);
            }
        }
    }

    // 设置摄像机跟随目标
    public final void setTarget(Actor actor) {
        this.target = actor;
        // The camera is recentred on the new target at once.
        updateCamera();
    }

    // 更新摄像机位置
    public final void updateCamera() {
        camera.centerOn(target, widthPx, heightPx);
    }

    // 释放资源
    public final void release() {
        blocked = null;
        tileIds = null;
        tileImages = null;
        System.gc();
    }
}
