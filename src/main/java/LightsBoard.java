/*
 * Holds a grid of on/off lights, a cursor over it, and the drawing of both. Key codes move the
 * cursor within the grid or, for fire, call toggleAround, which flips the cursor cell and its four
 * neighbours. isSolved reports when every light is on. draw paints the background, then each cell
 * by clipping regions out of AllLightsCanvas's shared images, with the cursor cell overlaid by the
 * hand image.
 */
import javax.microedition.lcdui.Graphics;

public final class LightsBoard {

     /* number of rows */
     public int rows;
     /* number of columns */
     public int columns;
     /* width of cell */
     public int cellWidth = 24;
     /* height of cell */
     public int cellHeight = 24;
     /* x of origin point of lights board */
     public int originX = 101;
     /* y of origin point of lights board */
     public int originY = 80;
     /* width of lights board */
     public int boardWidth = 5*cellWidth;
     /* height of lights board */
     public int boardHeight = 5*cellHeight;
     /* the Cursor's X position */
     public int cursorX;
     /* the Cursor's Y position */
     public int cursorY;
     /* state of lights */
     public boolean[][] lights;

     public LightsBoard(int columns, int rows){
         this.columns = columns;
         this.rows = rows;

         // Indexed [column][row], so a cell is lights[x][y], matching cursorX and cursorY. Java
         // already starts the array all false; the loop sets every light off explicitly.
         lights = new boolean[this.columns][this.rows];
         for(int i = 0; i < this.columns; i++){
             for(int j = 0; j < this.rows; j++){
                 lights[i][j] = false;
             }
         }
     }

     /**
      * Clamps the cursor to 0..columns-1 and 0..rows-1, so pressing left at column 0 leaves it at
      * 0; codes other than the five handled are ignored.
      */
     public final void moveCursor(int keyCode){
         switch(keyCode){
             case -3: // left
                 cursorX -= 1;
                 if(cursorX < 0){
                     cursorX = 0;
                 }
                 break;
             case -4: // right
                 cursorX += 1;
                 if(cursorX > columns - 1){
                     cursorX = columns - 1;
                 }
                 break;
             case -1: // up
                 cursorY -= 1;
                 if(cursorY < 0){
                     cursorY = 0;
                 }
                 break;
             case -2: // down
                 cursorY += 1;
                 if(cursorY > rows - 1){
                     cursorY = rows - 1;
                 }
                 break;
             case -5: // fire
                // Toggles at the cursor position, which the clamping above keeps inside the grid.
                toggleAround(cursorX, cursorY);
                break;
             default:
                 break;
         }
    }

     /**
      * Each of the five flips has its own try, so an out-of-range neighbour at a border throws
      * ArrayIndexOutOfBoundsException, is printed and skipped while the rest still flip; at (0,0)
      * only (0,0), (1,0) and (0,1) change.
      */
     public final void toggleAround(int positionX, int positionY){
         try{
            lights[positionX][positionY] = !lights[positionX][positionY];
         }catch(Exception e){
             System.out.println(e.toString());
         }
        try{
           lights[positionX - 1][positionY] = !lights[positionX - 1][positionY];
        }catch(Exception e){
            System.out.println(e.toString());
        }
        try{
           lights[positionX + 1][positionY] = !lights[positionX + 1][positionY];
        }catch(Exception e){
            System.out.println(e.toString());
        }
        try{
           lights[positionX][positionY - 1] = !lights[positionX][positionY - 1];
        }catch(Exception e){
            System.out.println(e.toString());
        }
        try{
           lights[positionX][positionY + 1] = !lights[positionX][positionY + 1];
        }catch(Exception e){
            System.out.println(e.toString());
        }
    }

     /**
      * draw lights board on the canvas
      */
     public final void draw(Graphics g){
        g.drawImage(AllLightsCanvas.backgroundImage, 0, 0, 0);
        g.setColor(0xffffff); //white

        //draw the light cells
        g.setClip(0, 0, 240, 320);
        for(int i = 0; i < columns; i++){
            for(int j = 0; j < rows; j++){
                //each cell's real drawing point
                int drawX = originX + ((boardWidth / 2) / columns) + ((i * boardWidth) / columns) - cellWidth/2;
                // Same spacing vertically: with 5 rows, row j is at y 80 + 24j.
                int drawY = originY + ((boardHeight / 2) / rows) + ((j * boardHeight) / rows) - cellHeight/2;

                if(lights[i][j] == true){
                    //when 'ON'
                    g.setClip(drawX, drawY, 19, 19);
                    g.drawImage(AllLightsCanvas.numberImage, drawX - 133,
                                                             drawY - 13, 0);
                    g.setClip(drawX + 3, drawY + 3, 16, 16);
                    g.drawImage(AllLightsCanvas.numberImage, drawX - 217 + 3,
                                                             drawY - 16 + 3, 0);
                }else if(lights[i][j] == false){
                    //when 'OFF'
                    g.setClip(drawX, drawY, 19, 19);
                    g.drawImage(AllLightsCanvas.numberImage, drawX - 157,
                                                             drawY - 13, 0);
                    g.drawImage(AllLightsCanvas.numberImage, drawX - 202 + 3,
                                                             drawY - 16 + 3, 0);
                }

                // The cursor cell is painted again after its normal drawing: its frame is
                // replaced, and the hand image is added in a 12-by-15 clip, 7 pixels in.
                if((i == cursorX) && (j == cursorY)){
                    //the current location of the Cursor on the board
                    g.setClip(drawX, drawY, 19, 19);
                    g.drawImage(AllLightsCanvas.numberImage, drawX - 133,
                                                             drawY - 13, 0);
                    //when current cell is 'ON'
                    if(lights[i][j] == true){
                        g.setClip(drawX + 3, drawY + 3, 16, 16);
                        g.drawImage(AllLightsCanvas.numberImage, drawX - 217 + 3,
                                                                 drawY - 16 + 3, 0);
                    //when current cell is 'OFF'
                    }else if(lights[i][j] == false){
                        g.drawImage(AllLightsCanvas.numberImage, drawX - 202 + 3,
                                                                 drawY - 16 + 3, 0);
                    }
                    g.setClip(drawX + 7, drawY + 7, 12, 15);
                    g.drawImage(AllLightsCanvas.handImage, drawX + 7, drawY + 7, 0);
                }
            }
        }
 
     }

     /**
      * solved or not
      */
     public final boolean isSolved(){
        // Returns false at the first light found off; with zero columns or rows no cell is checked
        // and the board counts as solved.
        for(int i = 0; i < columns; i++){
            for(int j = 0; j < rows; j++){
                 if(lights[i][j] == false){
                   return false;
                 }
            }
        }
         return true;
     }
}
