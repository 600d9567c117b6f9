/*
 * Runs a tile-matching board. InitPikachu picks random icon ids for the level, creates pairs of
 * Pikachu actors with click listeners, lays them row by row into the inner cells of a MyCell grid
 * whose outer ring stays empty, then shuffles until at least one pair can connect. Clicks go to
 * F_PikachuClick, which stores a first selection and, on the second, asks checkTwoMyPoint for a
 * path of at most three straight segments through empty cells. A match draws the path and a moving
 * star via F_AddLine and F_AddStar, frees both cells at once, and removes the actors after the
 * animation; F_CheckGravity then shifts tiles by the level's GameMode and reshuffles or ends the
 * level. The grid matrix, the live list a_pikachu and the pending tempScore are shared by all
 * these steps, and a piece's cell, that cell's pikachu and its isEmpty flag are updated together.
 */
package com.tornelio.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tornelio.animalworld.ScreenPlay;

import java.util.Random;

public class PikachuMap {
    /**
     * Pieces still on the board. RemovePikachu takes a piece out as soon as its match is accepted,
     * before its actor disappears, so size can reach 0 while the last pair is still animating.
     */
    public Array<Pikachu> a_pikachu;
    /**
     * First selected piece waiting for a partner; null when no selection is pending.
     */
    Pikachu firstClick;
    /**
     * The pair currently marked with stars by F_Search; F_Refresh, F_Search and a successful match
     * turn those star flags off before replacing or dropping it.
     */
    Pikachu[] piSearch;
    /**
     * Cell size in group units; every center, line width and star offset is derived from these.
     * With 70, column 2 centers at x = 2*70 + 35 = 175.
     */
    public float cellWidth = 70, cellHeight = 70;
    /**
     * Suffix for the "touch" and "line" region names looked up in ta_thuvien; changed through
     * setBGID.
     */
    int bg_id = 1;
    /**
     * totalid is how many icon ids, 1..totalid, InitPikachu can draw from; typeCount, set per
     * level, is how many distinct ids one board uses and must not exceed totalid, since each draw
     * removes an id from the pool.
     */
    int totalid = 60, typeCount = 21;
    /**
     * Level time limit set by F_SetLevelData and read through getTime.
     */
    float time = 180;
    /**
     * Score earned on the current board; it can go negative after hint or shuffle charges and is
     * added to the option score and reset only when the level is won, or reset when level 1
     * starts.
     */
    public int tempScore = 0;
    /**
     * Amount passed to screenPlay.F_AddTime for every accepted pair; set per level.
     */
    public float addTime = 0;
    /**
     * Counter raised once per removed piece by RemoveAllPikachu; reset to 0 before each full
     * clear.
     */
    int tam = 0;
    ScreenPlay screenPlay;
    private int rown, column;
    /**
     * Grid indexed [row][col], row 0 at the top of the group. Tiles are placed only in rows
     * 1..rown-2 and columns 1..column-2, leaving a ring of empty cells that paths may run along.
     */
    private MyCell[][] matrix;
    /**
     * Gravity rule applied after each match; chosen by F_SetLevelData for levels 1 to 9 and
     * redrawn at random per match above level 9.
     */
    GameMode gMode;

    /**
     * Allocates one MyCell per grid position; the board stays empty until InitPikachu runs, so
     * rown and column must include the empty outer ring.
     */
    public PikachuMap(final ScreenPlay screenPlay, int rown, int column) {
        this.screenPlay = screenPlay;
        this.rown = rown;
        this.column = column;
        matrix = new MyCell[this.rown][this.column];
        for (int i = 0; i < this.rown; i++) {
            for (int j = 0; j < this.column; j++) {
                matrix[i][j] = new MyCell(i, j);
            }
        }
        // Default until F_SetLevelData picks a mode for the level.
        gMode = GameMode.gNormal;
    }

    /**
     * Rebuilds the board for the current option level; it clears old pieces and resets tempScore
     * first, so it can be called again to restart.
     */
    public void InitPikachu() {
        tempScore = 0;
        // Must run before the counts below, because it sets typeCount for the level.
        F_SetLevelData(this.screenPlay.mGame.mGameOption.level);
        if (a_pikachu == null) a_pikachu = new Array<Pikachu>();
        tam = 0;
        // Drops any pieces from a previous board and frees their cells.
        RemoveAllPikachu();
        // Number of pairs to place: half the inner area. Example: rown 11 and column 18 give
        // 9*16/2 = 72 pairs; with typeCount 14 each id gets 72/14 = 5 pairs and mod = 72 - 70 = 2
        // ids get one extra pair.
        int a_size = (column - 2) * (rown - 2) / 2;
        int medium_onetype = a_size / typeCount;
        int mod = a_size - typeCount * medium_onetype;
        Array<Integer> a_totalid = new Array<Integer>();
        for (int i = 1; i <= totalid; i++) {
            a_totalid.add(i);
        }
        Array<Integer> a_id = new Array<Integer>();
        Pikachu p1, p2;
        int index, id;
        // Draws typeCount distinct ids without replacement from 1..totalid and creates
        // medium_onetype pairs of each; both pieces of a pair share the id that checkTwoMyPoint
        // compares.
        for (int i = 0; i < typeCount; i++) {
            index = new Random().nextInt(a_totalid.size);
            id = a_totalid.get(index);
            a_totalid.removeIndex(index);
            a_id.add(id);
            if (medium_onetype > 0) {
                for (int j = 0; j < medium_onetype; j++) {
                    p1 = new Pikachu(id, this.screenPlay.mGame.mImageManager.ta_icon.findRegion(String.valueOf(id)), this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("normal"), this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("touch" + String.valueOf(bg_id)), cellWidth, cellHeight);
                    p1.setScale(this.screenPlay.mGame.scale);
                    // The listener forwards to F_PikachuClick with the piece it was built for,
                    // held in the listener's pikachu field.
                    p1.addListener(new PikachuClickListenner(p1) {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            F_PikachuClick(pikachu);
                        }
                    });
                    p2 = new Pikachu(id, this.screenPlay.mGame.mImageManager.ta_icon.findRegion(String.valueOf(id)), this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("normal"), this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("touch" + String.valueOf(bg_id)), cellWidth, cellHeight);
                    p2.setScale(this.screenPlay.mGame.scale);
                    p2.addListener(new PikachuClickListenner(p2) {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            F_PikachuClick(pikachu);
                        }
                    });
                    // Both pieces go to the live list and the group; list order follows creation
                    // order, which F_AddNormal uses for placement.
                    a_pikachu.add(p1);
                    a_pikachu.add(p2);
                    this.screenPlay.mGroupPikachu.addActor(p1);
                    this.screenPlay.mGroupPikachu.addActor(p2);
                }
            }
        }
        // Leftover pairs go to ids drawn without replacement from those already used, so no id
        // gets more than one extra pair; mod is the remainder of a division by typeCount, so a_id
        // never runs out.
        if (mod > 0) {
            for (int i = 0; i < mod; i++) {
                index = new Random().nextInt(a_id.size);
                id = a_id.get(index);
                a_id.removeIndex(index);
                p1 = new Pikachu(id, this.screenPlay.mGame.mImageManager.ta_icon.findRegion(String.valueOf(id)), this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("normal"), this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("touch" + String.valueOf(bg_id)), cellWidth, cellHeight);
                p1.addListener(new PikachuClickListenner(p1) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        F_PikachuClick(pikachu);
                    }
                });
                p2 = new Pikachu(id, this.screenPlay.mGame.mImageManager.ta_icon.findRegion(String.valueOf(id)), this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("normal"), this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("touch" + String.valueOf(bg_id)), cellWidth, cellHeight);
                p2.addListener(new PikachuClickListenner(p2) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        F_PikachuClick(pikachu);
                    }
                });
                a_pikachu.add(p1);
                a_pikachu.add(p2);
                this.screenPlay.mGroupPikachu.addActor(p1);
                this.screenPlay.mGroupPikachu.addActor(p2);
            }
        }

        //Add Pikachu vào vị trí trong Map
        F_AddNormal();
        //Trộn vị trí Pikachu cho đến khi có cặp ăn được
        F_Refresh();
    }

    /**
     * Places pieces in list order into inner cells row by row, left to right. Since pairs were
     * appended consecutively the layout is unshuffled until F_Refresh runs; with fewer pieces than
     * cells it stops early and the remaining cells stay empty.
     */
    public void F_AddNormal() {
        if (a_pikachu != null && a_pikachu.size > 0) {
            int index = 0;
            MyPoint p;
            Pikachu pikachu;
            for (int i = 1; i < rown - 1; i++) {
                for (int j = 1; j < column - 1; j++) {
                    p = new MyPoint(i, j);
                    if (a_pikachu == null || a_pikachu.size <= index) return;
                    pikachu = a_pikachu.get(index);
                    index++;
                    F_SetPikachu(pikachu, p);
                }
            }
        }
    }

    /**
     * Shuffles the surviving pieces among the cells they already occupy, so empty holes keep their
     * positions, and repeats until F_Find reports a connectable pair. Only the final, successful
     * shuffle applies the 20-point charge and plays the sound.
     */
    public void F_Refresh() {
        // Hides the old hint stars, since the hinted pieces are about to move.
        if (piSearch != null && piSearch.length == 2) {
            if (piSearch[0] != null) piSearch[0].isShowStar = false;
            if (piSearch[1] != null) piSearch[1].isShowStar = false;
        }
        piSearch = null;
        if (a_pikachu != null && a_pikachu.size > 0) {
            MyPoint p1;
            Array<MyPoint> a_points = new Array<MyPoint>();
            // Collects every occupied position and empties its cell first, so F_SetPikachu below
            // can refill the same set of positions in random order.
            for (int i = 0; i < a_pikachu.size; i++) {
                p1 = a_pikachu.get(i).cell.index;
                if (p1 != null) {
                    matrix[p1.row][p1.col].pikachu = null;
                    matrix[p1.row][p1.col].isEmpty = true;
                }
                a_points.add(p1);
            }
            if (a_pikachu != null && a_pikachu.size > 0) {
                int index;
                MyPoint p;
                // Each piece takes a random remaining position, removed from a_points so no two
                // pieces share a cell; clearActions stops running move or scale actions that would
                // otherwise carry the actor away from its new place.
                for (Pikachu pikachu : a_pikachu) {
                    pikachu.clearActions();
                    index = new Random().nextInt(a_points.size);
                    p = a_points.get(index);
                    a_points.removeIndex(index);
                    F_SetPikachu(pikachu, p);
                }
            }
            // With no pair found, shuffles again by recursion; there is no attempt limit, so it
            // keeps going until a random layout yields a match.
            Pikachu[] pi2 = F_Find(a_pikachu);
            if (pi2 == null) {
                F_Refresh();
            } else {
                // Deducts 20 when the combined score can cover it; otherwise, when the stored
                // option score is 0, tempScore is reset to 0 instead.
                if (getScore() - 20 >= 0) {
                    tempScore -= 20;
                } else {
                    if (this.screenPlay.mGame.mGameOption.score == 0) {
                        tempScore = 0;
                    } else {
                        tempScore -= 20 - getScore();
                    }
                }
                if (this.screenPlay.mGame.mGameOption.getSound())
                    this.screenPlay.mGame.mAudioManager.playRefreshSound();
            }
        }
    }

    /**
     * Binds a piece and a cell in both directions and snaps the actor's center to the cell center.
     * Y is flipped so row 0 is at the top: with group height 770, row 1 centers at 770 - (70 + 35)
     * = 665.
     */
    public void F_SetPikachu(Pikachu pikachu, MyPoint p) {
        pikachu.cell = matrix[p.row][p.col];
        matrix[p.row][p.col].pikachu = pikachu;
        matrix[p.row][p.col].isEmpty = false;
        float centerX = p.col * cellWidth + (cellWidth / 2);
        float centerY = screenPlay.mGroupPikachu.getHeight() - (p.row * cellHeight + (cellHeight / 2));
        pikachu.setPositionCenter(centerX, centerY);
    }

    /**
     * Same formulas as F_SetPikachu, used for placing lines, corners and stars.
     */
    public float F_GetCenterX(int col) {
        return col * cellWidth + (cellWidth / 2);
    }

    public float F_GetCenterY(int row) {
        return screenPlay.mGroupPikachu.getHeight() - (row * cellHeight + (cellHeight / 2));
    }

    /**
     * Shows a hint: finds the first connectable pair, gives each piece a star region if it has
     * none, turns both stars on and charges 10 points under the same rule as F_Refresh.
     */
    public void F_Search() {
        if (piSearch != null && piSearch.length == 2) {
            if (piSearch[0] != null) piSearch[0].isShowStar = false;
            if (piSearch[1] != null) piSearch[1].isShowStar = false;
        }
        piSearch = null;
        piSearch = F_Find(a_pikachu);
        if (piSearch != null) {
            if (piSearch.length == 2 && piSearch[0] != null && piSearch[1] != null) {
                if (piSearch[0].getStar() == null)
                    piSearch[0].setStar(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("sao"));
                if (piSearch[1].getStar() == null)
                    piSearch[1].setStar(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("sao"));
                piSearch[0].isShowStar = true;
                piSearch[1].isShowStar = true;
                if (getScore() - 10 >= 0) {
                    tempScore -= 10;
                } else {
                    if (this.screenPlay.mGame.mGameOption.score == 0) {
                        tempScore = 0;
                    } else {
                        tempScore -= 10 - getScore();
                    }
                }
            }
        } else {
            Gdx.app.log("Tìm đường", "Không có đường đi------------");
        }
    }

    /**
     * Takes the first piece of a copy of the list and tests it against every later piece with
     * checkTwoMyPoint; if none connects, it recurses on the copy without that first piece. It
     * returns the first pair found in list order, or null when fewer than two pieces remain, and
     * its recursion depth grows with the piece count. Pieces without a cell are skipped.
     */
    private Pikachu[] F_Find(Array<Pikachu> ap) {
        Pikachu[] pikachus = null;
        Array<Pikachu> apTam = new Array<Pikachu>(ap);
        if (apTam != null && apTam.size > 0) {
            Pikachu pi = apTam.get(0);
            apTam.removeIndex(0);
            if (apTam != null && apTam.size > 0) {
                Pikachu pika;
                Loop:
                {
                    if (pi != null) {
                        if (pi.cell != null) {
                            for (int i = 0; i < apTam.size; i++) {
                                pika = apTam.get(i);
                                if (pika != null && pika.cell != null) {
                                    MyLine mLine = this.checkTwoMyPoint(pi.cell.index, pika.cell.index);
                                    if (mLine != null) {
                                        apTam.clear();
                                        pikachus = new Pikachu[]{pi, pika};
                                        // Leaves the labeled block, skipping the recursive call
                                        // below.
                                        break Loop;
                                    }
                                }
                            }
                        }
                    }
                    pikachus = F_Find(apTam);
                }
            }
        }
        return pikachus;
    }

    /**
     * Two-click selection: the first click remembers the piece, the second checks for a path
     * between both and either animates and removes them or plays the wrong sound and releases
     * both. Clicks outside the isPlay state are ignored.
     */
    public void F_PikachuClick(Pikachu pikachu) {
        //Nếu game State là isPlay thì mới được phép ăn pikachu
        if (this.screenPlay.mGame.mGameOption.mGameState == GameOption.MyGameState.isPlay) {
            // Touch is disabled on both pieces while the click is handled; each branch below
            // re-enables the pieces that stay on the board.
            pikachu.setTouchable(Touchable.disabled);
            if (firstClick != null) {
                firstClick.setTouchable(Touchable.disabled);
            }
            pikachu.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.1f), Actions.scaleTo(1f, 1f, 0.07f)));
            if (pikachu.getTouchBorder() == null)
                pikachu.setTouchBorder(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("touchborder"));
            if (pikachu.getStar() == null)
                pikachu.setStar(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("sao"));
            if (firstClick == null) {
                if (this.screenPlay.mGame.mGameOption.getSound())
                    this.screenPlay.mGame.mAudioManager.playTouch1Sound();
                pikachu.isCheck = true;
                firstClick = pikachu;
                // Re-enabled so the piece can be tapped again; such a second tap reaches
                // checkTwoMyPoint with the same index object, which the !p1.equals(p2) test
                // rejects, so the selection is dropped.
                pikachu.setTouchable(Touchable.enabled);
            } else {
                pikachu.isCheck = true;
                Pikachu onep = firstClick;
                firstClick = null;
                // Handles a piece that lost its cell between clicks: both are released without a
                // match.
                if (onep == null || onep.cell == null || onep.cell.index == null || pikachu == null || pikachu.cell == null || pikachu.cell.index == null) {
                    if (pikachu != null) {
                        pikachu.isCheck = false;
                        pikachu.setTouchable(Touchable.enabled);
                    }
                    if (onep != null) {
                        onep.isCheck = false;
                        onep.setTouchable(Touchable.enabled);
                    }
                    return;
                }
                MyLine mLine = this.checkTwoMyPoint(onep.cell.index, pikachu.cell.index);
                if (mLine != null) {
                    //Nếu đây là cặp Pikachu cuối cùng thì game State là isWin
                    if (a_pikachu != null && a_pikachu.size <= 2 && this.screenPlay.mGame.mGameOption.mGameState == GameOption.MyGameState.isPlay) {
                        this.screenPlay.mGame.mGameOption.mGameState = GameOption.MyGameState.isWin;
                    }
                    //Cộng thêm thời gian
                    if (screenPlay != null) {
                        screenPlay.F_AddTime(addTime);
                    }
                    // Hint stars are turned off because the hinted pieces may be the ones removed
                    // or may move under gravity.
                    if (piSearch != null && piSearch.length == 2) {
                        if (piSearch[0] != null) piSearch[0].isShowStar = false;
                        if (piSearch[1] != null) piSearch[1].isShowStar = false;
                    }
                    // Positions are copied now because RemovePikachu clears pikachu.cell, and
                    // F_CheckGravity needs them after the delay.
                    MyPoint mp1 = new MyPoint(onep.cell.index.row, onep.cell.index.col);
                    MyPoint mp2 = new MyPoint(pikachu.cell.index.row, pikachu.cell.index.col);
                    // F_AddLine returns 0 for adjacent pieces, which get a fixed 0.3 s delay;
                    // otherwise actors stay until the star animation ends plus 0.1 s. Only the
                    // second removal passes checkRefresh and the points, so scoring and gravity
                    // run once per pair.
                    float timeDelay = F_AddLine(mLine, mp1, mp2);
                    if (timeDelay > 0) {
                        RemovePikachu(onep, timeDelay + 0.1f, false, null, null);
                        RemovePikachu(pikachu, timeDelay + 0.1f, true, mp1, mp2);
                    } else {
                        RemovePikachu(onep, 0.3f, false, null, null);
                        RemovePikachu(pikachu, 0.3f, true, mp1, mp2);
                    }
                    if (this.screenPlay.mGame.mGameOption.getSound())
                        this.screenPlay.mGame.mAudioManager.playTouch2Sound();
                } else {
                    if (this.screenPlay.mGame.mGameOption.getSound())
                        this.screenPlay.mGame.mAudioManager.playTouchWrongSound();
                    if (pikachu != null) {
                        pikachu.isCheck = false;
                        pikachu.setTouchable(Touchable.enabled);
                    }
                    if (onep != null) {
                        onep.isCheck = false;
                        onep.setTouchable(Touchable.enabled);
                    }
                }
            }
        }
    }

    /**
     * Draws the connection path and returns how long it stays visible. The middle segment ml.p1 to
     * ml.p2 is one stretched "line…2" image; on a bent path a cell-sized "line…1" corner image
     * sits at each turning point that is not the piece itself, and a further straight image covers
     * a leg between a piece and its corner that is longer than one cell. Adjacent pieces draw
     * nothing and return 0.
     */
    public float F_AddLine(MyLine ml, MyPoint p1, MyPoint p2) {
        float scaleLineHeight = cellHeight / 60;
        float timeDelay = 0f;
        // Adjacent means touching in one row or one column; such a pair needs no line or star.
        if (!((p1.col == p2.col && Math.abs(p1.row - p2.row) <= 1) || (p1.row == p2.row && Math.abs(p1.col - p2.col) <= 1))) {
            float saiso = 1f;
            Image iLine;
            float centerX, centerY;
            float degrees = 0f;
            float width;
            if (ml.p1.row == ml.p2.row) {
                centerY = F_GetCenterY(ml.p1.row);
                float x1 = F_GetCenterX(ml.p1.col);
                float x2 = F_GetCenterX(ml.p2.col);
                // Length runs from edge to edge of the two end cells: ends at columns 2 and 6
                // center at 175 and 455, giving 280 - 70 = 210, to which saiso adds 1.
                width = Math.abs(x1 - x2) - cellWidth;
                if (x1 > x2) {
                    centerX = x2 + (x1 - x2) / 2;
                } else {
                    centerX = x1 + (x2 - x1) / 2;
                }
            } else {
                centerX = F_GetCenterX(ml.p1.col);
                float y1 = F_GetCenterY(ml.p1.row);
                float y2 = F_GetCenterY(ml.p2.row);
                if (y1 > y2) {
                    centerY = y2 + (y1 - y2) / 2;
                } else {
                    centerY = y1 + (y2 - y1) / 2;
                }
                width = Math.abs(y1 - y2) - cellWidth;
                degrees = 90f;
            }
            // The star animation is created first so that its duration can serve as the lifetime
            // of every line image added here.
            timeDelay = F_AddStar(ml, p1, p2);
            iLine = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("line" + String.valueOf(bg_id) + "2"));
            iLine.setWidth(width + saiso);
            iLine.setHeight(iLine.getHeight() * scaleLineHeight);
            iLine.setPosition(centerX - iLine.getWidth() / 2, centerY - iLine.getHeight() / 2);
            iLine.setOrigin(iLine.getWidth() / 2, iLine.getHeight() / 2);
            iLine.setRotation(degrees);
            iLine.addAction(Actions.delay(timeDelay, Actions.removeActor()));
            this.screenPlay.mGroupPikachu.addActor(iLine);
            // toBack keeps line images behind the pieces in the group; each image removes itself
            // after timeDelay.
            iLine.toBack();
            // Corners and legs are skipped when both pieces and both ends of ml lie in one row or
            // one column, that is, a straight connection.
            if (!((ml.p1.row == p1.row && p1.row == p2.row && ml.p2.row == p2.row) || (ml.p1.col == p1.col && p1.col == p2.col && ml.p2.col == p2.col))) {
                if (!(ml.p1.row == p1.row && ml.p1.col == p1.col)) {
                    Image iNoi1 = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("line" + String.valueOf(bg_id) + "1"));
                    iNoi1.setSize(cellWidth, cellHeight);
                    float iNoi1CenterX = F_GetCenterX(ml.p1.col);
                    float iNoi1CenterY = F_GetCenterY(ml.p1.row);
                    iNoi1.setPosition(iNoi1CenterX - iNoi1.getWidth() / 2, iNoi1CenterY - iNoi1.getHeight() / 2);
                    iNoi1.setOrigin(iNoi1.getWidth() / 2, iNoi1.getHeight() / 2);
                    // Rotation of the turn at ml.p1 between the middle segment and the leg toward
                    // p1.
                    float d = F_GetRotation3Point(ml.p2, ml.p1, p1);
                    if (degrees != -1) {
                        iNoi1.setRotation(d);
                        iNoi1.addAction(Actions.delay(timeDelay, Actions.removeActor()));
                        this.screenPlay.mGroupPikachu.addActor(iNoi1);
                        iNoi1.toBack();
                        if (ml.p1.row == p1.row) {
                            if (Math.abs(ml.p1.col - p1.col) > 1) {
                                // Leg length between cell edges: ml.p1 at column 2 and p1 at
                                // column 5 give 3*70 - 70 = 140, centered at the smaller column's
                                // center plus 70 + 35, the midpoint of both centers.
                                float w = Math.abs(ml.p1.col - p1.col) * cellWidth - cellWidth;
                                if (w > 0) {
                                    Image i = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("line" + String.valueOf(bg_id) + "2"));
                                    i.setWidth(w + saiso);
                                    i.setHeight(i.getHeight() * scaleLineHeight);
                                    i.setOrigin(i.getWidth() / 2, i.getHeight() / 2);
                                    i.setRotation(0);
                                    float cx = F_GetCenterX(Math.min(ml.p1.col, p1.col)) + w / 2 + cellWidth / 2;
                                    float cy = F_GetCenterY(p1.row);
                                    i.setPosition(cx - i.getWidth() / 2, cy - i.getHeight() / 2);
                                    i.addAction(Actions.delay(timeDelay, Actions.removeActor()));
                                    this.screenPlay.mGroupPikachu.addActor(i);
                                    i.toBack();
                                }
                            }
                        } else {
                            if (Math.abs(ml.p1.row - p1.row) > 1) {
                                float w = Math.abs(ml.p1.row - p1.row) * cellWidth - cellWidth;
                                if (w > 0) {
                                    Image i = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("line" + String.valueOf(bg_id) + "2"));
                                    i.setWidth(w + saiso);
                                    i.setHeight(i.getHeight() * scaleLineHeight);
                                    i.setOrigin(i.getWidth() / 2, i.getHeight() / 2);
                                    i.setRotation(90f);
                                    float cx = F_GetCenterX(p1.col);
                                    // Y falls as the row index grows, so the leg center is found
                                    // by subtracting from the smaller row's center Y.
                                    float cy = F_GetCenterY(Math.min(ml.p1.row, p1.row)) - w / 2 - cellHeight / 2;
                                    i.setPosition(cx - i.getWidth() / 2, cy - i.getHeight() / 2);
                                    i.addAction(Actions.delay(timeDelay, Actions.removeActor()));
                                    this.screenPlay.mGroupPikachu.addActor(i);
                                    i.toBack();
                                }
                            }
                        }
                    }
                }
                if (!(ml.p2.row == p2.row && ml.p2.col == p2.col)) {
                    Image iNoi2 = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("line" + String.valueOf(bg_id) + "1"));
                    iNoi2.setSize(cellWidth, cellHeight);
                    float iNoi2CenterX = F_GetCenterX(ml.p2.col);
                    float iNoi2CenterY = F_GetCenterY(ml.p2.row);
                    iNoi2.setPosition(iNoi2CenterX - iNoi2.getWidth() / 2, iNoi2CenterY - iNoi2.getHeight() / 2);
                    iNoi2.setOrigin(iNoi2.getWidth() / 2, iNoi2.getHeight() / 2);
                    float d = F_GetRotation3Point(ml.p1, ml.p2, p2);
                    // The corner at ml.p2 and its leg are drawn only when F_GetRotation3Point
                    // returns an angle; -1 means the three points form no recognised turn.
                    if (d != -1) {
                        iNoi2.setRotation(d);
                        iNoi2.addAction(Actions.delay(timeDelay, Actions.removeActor()));
                        this.screenPlay.mGroupPikachu.addActor(iNoi2);
                        iNoi2.toBack();
                        if (ml.p2.row == p2.row) {
                            if (Math.abs(ml.p2.col - p2.col) > 1) {
                                float w = Math.abs(ml.p2.col - p2.col) * cellWidth - cellWidth;
                                if (w > 0) {
                                    Image i = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("line" + String.valueOf(bg_id) + "2"));
                                    i.setWidth(w + saiso);
                                    i.setHeight(i.getHeight() * scaleLineHeight);
                                    i.setOrigin(i.getWidth() / 2, i.getHeight() / 2);
                                    i.setRotation(0f);
                                    float cx = F_GetCenterX(Math.min(ml.p2.col, p2.col)) + w / 2 + cellWidth / 2;
                                    float cy = F_GetCenterY(p2.row);
                                    i.setPosition(cx - i.getWidth() / 2, cy - i.getHeight() / 2);
                                    i.addAction(Actions.delay(timeDelay, Actions.removeActor()));
                                    this.screenPlay.mGroupPikachu.addActor(i);
                                    i.toBack();
                                }
                            }
                        } else {
                            if (Math.abs(ml.p2.row - p2.row) > 1) {
                                float w = Math.abs(ml.p2.row - p2.row) * cellWidth - cellWidth;
                                if (w > 0) {
                                    Image i = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("line" + String.valueOf(bg_id) + "2"));
                                    i.setWidth(w + saiso);
                                    i.setHeight(i.getHeight() * scaleLineHeight);
                                    i.setOrigin(i.getWidth() / 2, i.getHeight() / 2);
                                    i.setRotation(90f);
                                    float cx = F_GetCenterX(p2.col);
                                    float cy = F_GetCenterY(Math.min(ml.p2.row, p2.row)) - w / 2 - cellHeight / 2;
                                    i.setPosition(cx - i.getWidth() / 2, cy - i.getHeight() / 2);
                                    i.addAction(Actions.delay(timeDelay, Actions.removeActor()));
                                    this.screenPlay.mGroupPikachu.addActor(i);
                                    i.toBack();
                                }
                            }
                        }
                    }
                }
            }
        }
        return timeDelay;
    }

    /**
     * Animates two star images along the path and returns its duration plus 0.1 s. Waypoints start
     * at the edge of p1's cell facing the path, pass through the center of each corner cell and
     * end at the edge of p2's cell, giving two to four points. Speed v is 500 units per second,
     * but travel time t is capped at 0.4 s by raising the speed: a 350-unit path gives 0.7 s, cut
     * to 0.4 s at 875 units per second.
     */
    public float F_AddStar(MyLine ml, MyPoint p1, MyPoint p2) {
        float s = 0f, t = 0f, v = 500f;
        Array<MyPosition> starPath = new Array<MyPosition>();
        MyPosition mp1;
        MyPosition mp2;
        // When p1 is itself an end of the middle segment the path starts at its edge toward ml.p2;
        // otherwise it starts at p1's edge toward the corner ml.p1 and turns at that corner's
        // center.
        if (p1.row == ml.p1.row && p1.col == ml.p1.col) {
            //Đoạn 1
            starPath.add(F_GetStarPosition(ml));
        } else {
            //Đoạn 1
            mp1 = F_GetStarPosition(new MyLine(p1, ml.p1));
            starPath.add(mp1);
            //Đoạn 2
            mp2 = new MyPosition(F_GetCenterX(ml.p1.col), F_GetCenterY(ml.p1.row));
            starPath.add(mp2);
        }
        if (ml.p2.row == p2.row && ml.p2.col == p2.col) {
            //Đoạn 1
            starPath.add(F_GetStarPosition(new MyLine(ml.p2, ml.p1)));
        } else {
            //Đoạn 2
            mp1 = new MyPosition(F_GetCenterX(ml.p2.col), F_GetCenterY(ml.p2.row));
            starPath.add(mp1);
            //Đoạn 1
            mp2 = F_GetStarPosition(new MyLine(p2, ml.p2));
            starPath.add(mp2);
        }
        if (starPath != null && starPath.size > 0) {
            // as[i] holds the length from waypoint i to i+1, as measured by
            // MyUntil.KhoanCachTuADenB, and s is their sum.
            Array<Float> as = new Array<Float>();
            float sTam;
            MyPosition mp;
            for (int i = 0; i < starPath.size; i++) {
                if (i >= starPath.size - 1) break;
                mp1 = starPath.get(i);
                mp2 = starPath.get(i + 1);
                sTam = MyUntil.KhoanCachTuADenB(mp1.x, mp1.y, mp2.x, mp2.y);
                s += sTam;
                as.add(sTam);
            }
            t = s / v;
            if (t > 0.4f) {
                t = 0.4f;
                v = s / t;
            }

            Image iStar1, iStar2;
            iStar1 = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("sao"));
            iStar2 = new Image(this.screenPlay.mGame.mImageManager.ta_thuvien.findRegion("sao"));
            iStar1.setOrigin(iStar1.getWidth() / 2, iStar1.getHeight() / 2);
            iStar2.setOrigin(iStar2.getWidth() / 2, iStar2.getHeight() / 2);

            // After the first waypoint is removed, starPath[i] is the end of leg i, so as.get(i) /
            // v below is that leg's travel time.
            mp1 = starPath.get(0);
            starPath.removeIndex(0);
            iStar1.setPosition(mp1.x - iStar1.getWidth() / 2, mp1.y - iStar1.getHeight() / 2);
            iStar2.setPosition(mp1.x - iStar2.getWidth() / 2, mp1.y - iStar2.getHeight() / 2);
            // The first star stays at the start for the whole travel time, then grows and
            // disappears together with the moving one.
            iStar1.addAction(
                    Actions.sequence(
                            Actions.delay(s / v),
                            Actions.scaleTo(2, 2, 0.1f),
                            Actions.removeActor()
                    )
            );
            if (starPath != null && starPath.size > 0) {
                SequenceAction sa = new SequenceAction();
                // The second star moves through each remaining waypoint in order, then doubles in
                // size over 0.1 s and removes itself.
                for (int i = 0; i < starPath.size; i++) {
                    try {
                        mp = starPath.get(i);
                        sa.addAction(Actions.moveTo(mp.x - iStar2.getWidth() / 2, mp.y - iStar2.getHeight() / 2, as.get(i) / v));
                    } catch (Exception e) {
                    }
                }
                sa.addAction(Actions.scaleTo(2, 2, 0.1f));
                sa.addAction(Actions.removeActor());
                iStar2.addAction(sa);
            }
            this.screenPlay.mGroupPikachu.addActor(iStar1);
            this.screenPlay.mGroupPikachu.addActor(iStar2);
            iStar1.toFront();
            iStar2.toFront();
        }
        // The added 0.1 covers the final scale step, so line images removed after this delay last
        // until the stars finish.
        return 0.1f + t;
    }

    /**
     * Returns the point half a cell from ml.p1's center toward ml.p2, the edge of ml.p1's cell
     * facing the path. Example: ml.p1 at column 2 and ml.p2 at column 6 in one row give x = 175 +
     * 35 = 210.
     */
    public MyPosition F_GetStarPosition(MyLine ml) {
        float cX = F_GetCenterX(ml.p1.col);
        float cY = F_GetCenterY(ml.p1.row);
        if (ml.p1.row == ml.p2.row) {
            if (ml.p1.col < ml.p2.col) {
                cX += cellHeight / 2;
            } else {
                cX -= cellHeight / 2;
            }
        } else {
            if (ml.p1.row < ml.p2.row) {
                cY -= cellWidth / 2;
            } else {
                cY += cellWidth / 2;
            }
        }
        return new MyPosition(cX, cY);
    }

    /**
     * Classifies where p1 and p3 lie relative to p2: 1 same row to the left, 3 same row to the
     * right, 2 a smaller row, 4 a larger row. Each of the eight perpendicular pairings maps to 0,
     * 90, 180 or 270 degrees; collinear or coinciding points leave -1. Example: p1 left of p2 and
     * p3 in a smaller row give 90.
     */
    public float F_GetRotation3Point(MyPoint p1, MyPoint p2, MyPoint p3) {
        float degress = -1f;
        int tam1 = -1, tam2 = -1;
        if (p1.row == p2.row) {
            if (p1.col < p2.col) {
                tam1 = 1;
            }
            if (p1.col > p2.col) {
                tam1 = 3;
            }
        } else {
            if (p1.row < p2.row) {
                tam1 = 2;
            } else {
                tam1 = 4;
            }
        }
        if (p3.row == p2.row) {
            if (p3.col < p2.col) {
                tam2 = 1;
            }
            if (p3.col > p2.col) {
                tam2 = 3;
            }
        } else {
            if (p3.row < p2.row) {
                tam2 = 2;
            } else {
                tam2 = 4;
            }
        }
        if (tam1 == 1 && tam2 == 2) {
            degress = 90f;
        }
        if (tam1 == 1 && tam2 == 4) {
            degress = 180f;
        }
        if (tam1 == 2 && tam2 == 3) {
            degress = 0f;
        }
        if (tam1 == 2 && tam2 == 1) {
            degress = 90f;
        }
        if (tam1 == 3 && tam2 == 4) {
            degress = 270f;
        }
        if (tam1 == 3 && tam2 == 2) {
            degress = 0f;
        }
        if (tam1 == 4 && tam2 == 1) {
            degress = 180f;
        }
        if (tam1 == 4 && tam2 == 3) {
            degress = 270f;
        }
        return degress;
    }

    /**
     * True when every cell strictly between columns y1 and y2 in row x is empty; endpoints are not
     * checked, so equal or adjacent columns return true.
     */
    private boolean checkLineX(int y1, int y2, int x) {
        int min = Math.min(y1, y2);
        int max = Math.max(y1, y2);
        for (int y = min + 1; y < max; y++) {
            if (!matrix[x][y].isEmpty) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test down column y between rows x1 and x2, endpoints excluded.
     */
    private boolean checkLineY(int x1, int x2, int y) {
        int min = Math.min(x1, x2);
        int max = Math.max(x1, x2);
        for (int x = min + 1; x < max; x++) {
            if (!matrix[x][y].isEmpty) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks for a path with one or two bends whose middle segment is vertical. For each column y
     * from the left piece's column to the right piece's, it needs the left piece's row clear up to
     * y (the scan stops at the first blocked cell), the turning cell in the right piece's row
     * empty or the piece itself, column y clear between both rows, and the right piece's row clear
     * from y. Example: p1 (2,3), p2 (5,6) at y 3 needs (5,3) empty, column 3 rows 3 to 4 empty,
     * and row 5 columns 4 to 5 empty. Returns the first such column or -1.
     */
    private int checkRectX(MyPoint p1, MyPoint p2) {
        MyPoint pMinY = p1, pMaxY = p2;
        if (p1.col > p2.col) {
            pMinY = p2;
            pMaxY = p1;
        }
        for (int y = pMinY.col; y <= pMaxY.col; y++) {
            if (y > pMinY.col && !matrix[pMinY.row][y].isEmpty) break;
            if (matrix[pMaxY.row][y].isEmpty || y == pMaxY.col) {
                if (checkLineY(pMinY.row, pMaxY.row, y) && checkLineX(y, pMaxY.col, pMaxY.row)) {
                    return y;
                }
            }
        }
        return -1;
    }

    /**
     * checkRectX with rows and columns swapped: the middle segment is horizontal and the returned
     * value is its row.
     */
    private int checkRectY(MyPoint p1, MyPoint p2) {
        MyPoint pMinX = p1, pMaxX = p2;
        if (p1.row > p2.row) {
            pMinX = p2;
            pMaxX = p1;
        }
        for (int x = pMinX.row; x <= pMaxX.row; x++) {
            if (x > pMinX.row && !matrix[x][pMinX.col].isEmpty) break;
            if (matrix[x][pMaxX.col].isEmpty || x == pMaxX.row) {
                if (checkLineX(pMinX.col, pMaxX.col, x) && checkLineY(x, pMaxX.row, pMaxX.col)) {
                    return x;
                }
            }
        }
        return -1;
    }


    /**
     * U-shaped path beyond both pieces: type 1 goes right, type -1 left. For type 1 the left
     * piece's row must be clear up to the right piece's column, whose cell there must be empty
     * unless both share a column; columns further right are then tried while both rows are empty
     * there, returning the first whose vertical span is clear. For type -1 the right piece's row
     * runs left instead. The walk relies on the outer ring staying empty: at the border column
     * both checks pass, so y stops there.
     */
    private int checkMoreLineX(MyPoint p1, MyPoint p2, int type) {
        MyPoint pMinY = p1, pMaxY = p2;
        if (p1.col > p2.col) {
            pMinY = p2;
            pMaxY = p1;
        }
        int y = pMaxY.col + type;
        int row = pMinY.row, colFinish = pMaxY.col;
        if (type == -1) {
            colFinish = pMinY.col;
            y = pMinY.col + type;
            row = pMaxY.row;
        }
        if (matrix[row][colFinish].isEmpty || pMinY.col == pMaxY.col) {
            if (checkLineX(pMinY.col, pMaxY.col, row)) {
                while (matrix[pMinY.row][y].isEmpty && matrix[pMaxY.row][y].isEmpty) {
                    if (checkLineY(pMinY.row, pMaxY.row, y)) {
                        return y;
                    } else {
                        y += type;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Row counterpart of checkMoreLineX: type 1 tries rows with larger indices than both pieces,
     * type -1 smaller ones; it returns the row of the horizontal segment or -1, under the same
     * reliance on the empty border rows.
     */
    private int checkMoreLineY(MyPoint p1, MyPoint p2, int type) {
        MyPoint pMinX = p1, pMaxX = p2;
        if (p1.row > p2.row) {
            pMinX = p2;
            pMaxX = p1;
        }
        int x = pMaxX.row + type;
        int col = pMinX.col, rowFinish = pMaxX.row;
        if (type == -1) {
            rowFinish = pMinX.row;
            x = pMinX.row + type;
            col = pMaxX.col;
        }
        if (matrix[rowFinish][col].isEmpty || pMinX.row == pMaxX.row) {
            if (checkLineY(pMinX.row, pMaxX.row, col)) {
                while (matrix[x][pMinX.col].isEmpty && matrix[x][pMaxX.col].isEmpty) {
                    if (checkLineX(pMinX.col, pMaxX.col, x)) {
                        return x;
                    } else {
                        x += type;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the middle segment of the first path found between two same-id pieces, or null: a
     * straight line, then one or two bends via checkRectX and checkRectY, then U shapes right,
     * left, down and up. The segment's p1 end always lies on p1's row or column side and p2's on
     * p2's, which F_AddLine and F_AddStar use to find the legs. Both cells must hold a piece,
     * since their ids are read directly.
     */
    public MyLine checkTwoMyPoint(MyPoint p1, MyPoint p2) {
        if (!p1.equals(p2) && matrix[p1.row][p1.col].pikachu.id == matrix[p2.row][p2.col].pikachu.id) {
            //Kiểm tra 2 điểm trên 1 đường thẳng và thông nhau.------------------------------------
            if (p1.row == p2.row) {
                if (checkLineX(p1.col, p2.col, p1.row)) {
                    return new MyLine(p1, p2);
                }
            }
            if (p1.col == p2.col) {
                if (checkLineY(p1.row, p2.row, p1.col)) {
                    return new MyLine(p1, p2);
                }
            }

            //Kiểm tra 2 điểm kết nối với nhau qua 2 đoạn thẳng tạo thành 1 góc---------------------
            //Kiểm tra nối với nhau theo dạng hình chữ nhật nằm ngang
            int t = checkRectX(p1, p2);
            if (t != -1) {
                return new MyLine(new MyPoint(p1.row, t), new MyPoint(p2.row, t));
            }
            //Kiểm tra nối với nhau theo dạng hình chữ nhật đứng
            t = checkRectY(p1, p2);
            if (t != -1) {
                return new MyLine(new MyPoint(t, p1.col), new MyPoint(t, p2.col));
            }

            //Kiểm tra nối với nhau bằng 3 đoạn thẳng tạo thành 1 hình chữ U------------------------
            //Kiểm tra nối với nhau bằng chữ U đi sang phải
            t = checkMoreLineX(p1, p2, 1);
            if (t != -1) {
                return new MyLine(new MyPoint(p1.row, t), new MyPoint(p2.row, t));
            }
            //Kiểm tra nối với nhau bằng chữ U đi sang trái
            t = checkMoreLineX(p1, p2, -1);
            if (t != -1) {
                return new MyLine(new MyPoint(p1.row, t), new MyPoint(p2.row, t));
            }
            //Kiểm tra nối với nhau bằng chữ U đi xuống
            t = checkMoreLineY(p1, p2, 1);
            if (t != -1) {
                return new MyLine(new MyPoint(t, p1.col), new MyPoint(t, p2.col));
            }
            //Kiểm tra nối với nhau bằng chữ U đi lên
            t = checkMoreLineY(p1, p2, -1);
            if (t != -1) {
                return new MyLine(new MyPoint(t, p1.col), new MyPoint(t, p2.col));
            }
        }
        return null;
    }

    public int getRown() {
        return rown;
    }

    /**
     * Changes only the stored size; matrix keeps its dimensions unless replaced through setMatrix.
     */
    public void setRown(int rown) {
        this.rown = rown;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Returns the grid itself, so changes made by the caller affect path checks here.
     */
    public MyCell[][] getMatrix() {
        return matrix;
    }

    public void setMatrix(MyCell[][] matrix) {
        this.matrix = matrix;
    }

    public void setBGID(int bgid) {
        this.bg_id = bgid;
    }

    public float getTime() {
        return time;
    }

    public int getLevel() {
        return this.screenPlay.mGame.mGameOption.level;
    }

    /**
     * Score shown to the player: the stored option score plus the not yet committed tempScore.
     */
    public int getScore() {
        return this.screenPlay.mGame.mGameOption.score + tempScore;
    }

    /**
     * Per-level settings: later levels get less time, a larger per-match time bonus and more
     * distinct ids. Only level 1 resets the score; any level outside 1 to 9 takes the default
     * values and keeps the current gMode, which F_CheckGravity redraws at random above level 9.
     */
    public void F_SetLevelData(int l) {
        switch (l) {
            case 1:
                screenPlay.mGame.mGameOption.score = 0;
                tempScore = 0;
                time = 140f;
                addTime = 0.07f;
                typeCount = 14;
                gMode = GameMode.gNormal;
                break;
            case 2:
                time = 130f;
                addTime = 0.14f;
                typeCount = 16;
                gMode = GameMode.gLeft;
                break;
            case 3:
                time = 120f;
                addTime = 0.18f;
                typeCount = 18;
                gMode = GameMode.gRight;
                break;
            case 4:
                time = 110f;
                addTime = 0.22f;
                typeCount = 20;
                gMode = GameMode.gBottom;
                break;
            case 5:
                time = 100f;
                addTime = 0.3f;
                typeCount = 22;
                gMode = GameMode.gTop;
                break;
            case 6:
                time = 95f;
                addTime = 0.38f;
                typeCount = 24;
                gMode = GameMode.gCenterLeftRight;
                break;
            case 7:
                time = 90f;
                addTime = 0.45f;
                typeCount = 26;
                gMode = GameMode.gCenterTopBottom;
                break;
            case 8:
                time = 85f;
                addTime = 0.68f;
                typeCount = 28;
                gMode = GameMode.gLeftRight;
                break;
            case 9:
                time = 80f;
                addTime = 0.8f;
                typeCount = 30;
                gMode = GameMode.gTopBottom;
                break;
            default:
                time = 75f;
                addTime = 1f;
                typeCount = 30;
                break;
        }
    }

    /**
     * Takes a piece off the board at once, out of a_pikachu and out of its cell, so path checks
     * and F_Find see the cell free immediately while the actor may stay visible for timeDelay.
     * With a delay and checkRefresh, the delayed step removes the actor, adds 10 to tempScore,
     * updates the score display and runs F_CheckGravity; without checkRefresh the actor is just
     * removed after the delay. With no delay the piece is disposed and removed right away.
     */
    public void RemovePikachu(Pikachu pikachu, float timeDelay, boolean checkRefresh, MyPoint mp1, MyPoint mp2) {
        if (pikachu != null) {
            if (a_pikachu != null && a_pikachu.contains(pikachu, true)) {
                a_pikachu.removeValue(pikachu, true);
            }
            if (pikachu.cell != null) {
                if (pikachu.cell.index != null) {
                    MyPoint mp = pikachu.cell.index;
                    matrix[mp.row][mp.col].isEmpty = true;
                    matrix[mp.row][mp.col].pikachu = null;
                }
                pikachu.cell.pikachu = null;
                pikachu.cell.isEmpty = true;
                pikachu.cell = null;
            }
            if (timeDelay > 0) {
                if (checkRefresh)
                    pikachu.addAction(Actions.delay(timeDelay, Actions.run(new PikachuRunnable(pikachu) {
                        @Override
                        public void run() {
                            if (F_GetPikachu() != null) F_GetPikachu().remove();
                            tempScore += 10;
                            if (screenPlay != null) screenPlay.F_ShowScore(getScore());
                            F_CheckGravity(mp1, mp2);
                        }
                    })));
                else pikachu.addAction(Actions.delay(timeDelay, Actions.removeActor()));
            } else {
                pikachu.dispose();
                pikachu.remove();
                if (checkRefresh) if (a_pikachu != null && a_pikachu.size > 0) F_CheckGravity(mp1, mp2);
            }
        }
    }

    /**
     * Removes the first piece with zero delay and recurses until the list is empty; recursion
     * depth equals the piece count, and tam is raised once per removed piece as the calls return.
     */
    public void RemoveAllPikachu() {
        if (a_pikachu != null && a_pikachu.size > 0) {
            RemovePikachu(a_pikachu.get(0), 0f, false, null, null);
            RemoveAllPikachu();
            tam++;
        }
    }

    /**
     * Clears every piece, with tam counted again from 0.
     */
    public void dispose() {
        tam = 0;
        RemoveAllPikachu();
    }

    /**
     * Runs after each matched pair: applies the gravity mode to the rows or columns of the two
     * freed cells, then reshuffles if pieces remain but none connect, or, once the board is empty
     * and the state is isWin, commits tempScore, advances the level and shows the win screen.
     * Gravity is skipped when mp1 or mp2 is null, but the later checks still run.
     */
    public void F_CheckGravity(MyPoint mp1, MyPoint mp2) {
        if (a_pikachu != null && a_pikachu.size > 0 && mp1 != null && mp2 != null) {
            if (screenPlay.mGame.mGameOption.level > 9) {
                GameMode[] gm = new GameMode[]{
                        GameMode.gLeft,
                        GameMode.gRight,
                        GameMode.gTop,
                        GameMode.gBottom,
                        GameMode.gCenterLeftRight,
                        GameMode.gCenterTopBottom,
                        GameMode.gLeftRight,
                        GameMode.gTopBottom};
                // Above level 9 each match draws a new mode from the eight moving ones, so gNormal
                // does not occur there.
                gMode = gm[new Random().nextInt(gm.length)];
            }
            if (gMode != GameMode.gNormal) {
                if (gMode == GameMode.gLeft) F_CheckGravityLeft(mp1, mp2);
                else if (gMode == GameMode.gRight) F_CheckGravityRight(mp1, mp2);
                else if (gMode == GameMode.gTop) F_CheckGravityTop(mp1, mp2);
                else if (gMode == GameMode.gBottom) F_CheckGravityBottom(mp1, mp2);
                else if (gMode == GameMode.gCenterLeftRight) F_CheckGravityCenterLeftRight(mp1, mp2);
                else if (gMode == GameMode.gCenterTopBottom) F_CheckGravityCenterTopBottom(mp1, mp2);
                else if (gMode == GameMode.gLeftRight) F_CheckGravityLeftRight(mp1, mp2);
                else if (gMode == GameMode.gTopBottom) F_CheckGravityTopBottom(mp1, mp2);
            }
        }
        // Remaining pieces with no connectable pair trigger F_Refresh, which also applies the
        // shuffle charge.
        if (a_pikachu != null && a_pikachu.size > 0) {
            Pikachu[] pi2 = F_Find(a_pikachu);
            if (pi2 == null) {
                F_Refresh();
            }
        } else {
            // isWin was set by F_PikachuClick when the last pair was accepted.
            if (screenPlay.mGame.mGameOption.mGameState == GameOption.MyGameState.isWin) {
                screenPlay.mGame.mGameOption.score += tempScore;
                tempScore = 0;
                screenPlay.mGame.mGameOption.level++;
                screenPlay.F_ShowGameWin();
                if (screenPlay.mGame.mGameOption.getSound())
                    screenPlay.mGame.mAudioManager.playWinSound();
            }
        }
    }

    /**
     * Moves a piece to p: frees its old cell, claims the new one and animates the actor there over
     * 0.2 s. The piece must currently have a cell, and only the upper bounds of p are checked.
     */
    public void F_MovePikachu(Pikachu pikachu, MyPoint p) {
        if (pikachu != null && p != null && p.col < column && p.row < rown) {
            MyPoint mp = pikachu.cell.index;
            matrix[mp.row][mp.col].isEmpty = true;
            matrix[mp.row][mp.col].pikachu = null;
            pikachu.cell = matrix[p.row][p.col];
            matrix[p.row][p.col].pikachu = pikachu;
            matrix[p.row][p.col].isEmpty = false;
            float centerX = p.col * cellWidth + (cellWidth / 2);
            float centerY = screenPlay.mGroupPikachu.getHeight() - (p.row * cellHeight + (cellHeight / 2));
            pikachu.addAction(Actions.moveTo(centerX - pikachu.getWidth() / 2, centerY - pikachu.getHeight() / 2, 0.2f));
        }
    }

    /**
     * Compacts a row segment toward colFrom: walking from colFrom to colTo and counting empty
     * cells s, each piece slides back by s. Example: columns 1 to 6 holding A,_,B,_,_,C become
     * A,B,C,_,_,_, with B moving from 3 to 2 (s 1) and C from 6 to 3 (s 3). One pass is enough
     * because each target cell was already passed and is empty.
     */
    public void F_MoveRow(int row, int colFrom, int colTo) {
        int s = 0;
        if (colFrom < colTo) {
            for (int i = colFrom; i <= colTo; i++) {
                if (matrix[row][i].isEmpty) s++;
                else {
                    if (s > 0) F_MovePikachu(matrix[row][i].pikachu, new MyPoint(row, i - s));
                }
            }
        } else {
            for (int i = colFrom; i >= colTo; i--) {
                if (matrix[row][i].isEmpty) s++;
                else {
                    if (s > 0) F_MovePikachu(matrix[row][i].pikachu, new MyPoint(row, i + s));
                }
            }
        }
    }

    /**
     * Column version of F_MoveRow, compacting toward rowFrom.
     */
    public void F_MoveCol(int col, int rowFrom, int rowTo) {
        int s = 0;
        if (rowFrom < rowTo) {
            for (int i = rowFrom; i <= rowTo; i++) {
                if (matrix[i][col].isEmpty) s++;
                else {
                    if (s > 0) F_MovePikachu(matrix[i][col].pikachu, new MyPoint(i - s, col));
                }
            }
        } else {
            for (int i = rowFrom; i >= rowTo; i--) {
                if (matrix[i][col].isEmpty) s++;
                else {
                    if (s > 0) F_MovePikachu(matrix[i][col].pikachu, new MyPoint(i + s, col));
                }
            }
        }
    }

    /**
     * Packs each affected row toward column 1; a row shared by both freed cells is compacted once.
     */
    public void F_CheckGravityLeft(MyPoint mp1, MyPoint mp2) {
        if (mp1.row == mp2.row) {
            F_MoveRow(mp1.row, 1, column - 2);
        } else {
            F_MoveRow(mp1.row, 1, column - 2);
            F_MoveRow(mp2.row, 1, column - 2);
        }
    }

    /**
     * Packs each affected row toward column column-2.
     */
    public void F_CheckGravityRight(MyPoint mp1, MyPoint mp2) {
        if (mp1.row == mp2.row) {
            F_MoveRow(mp1.row, column - 2, 1);
        } else {
            F_MoveRow(mp1.row, column - 2, 1);
            F_MoveRow(mp2.row, column - 2, 1);
        }
    }

    /**
     * Packs each affected column toward row 1, the top inner row.
     */
    public void F_CheckGravityTop(MyPoint mp1, MyPoint mp2) {
        if (mp1.col == mp2.col) {
            F_MoveCol(mp1.col, 1, rown - 2);
        } else {
            F_MoveCol(mp1.col, 1, rown - 2);
            F_MoveCol(mp2.col, 1, rown - 2);
        }
    }

    /**
     * Packs each affected column toward row rown-2, the bottom inner row.
     */
    public void F_CheckGravityBottom(MyPoint mp1, MyPoint mp2) {
        if (mp1.col == mp2.col) {
            F_MoveCol(mp1.col, rown - 2, 1);
        } else {
            F_MoveCol(mp1.col, rown - 2, 1);
            F_MoveCol(mp2.col, rown - 2, 1);
        }
    }

    /**
     * Splits each affected row at (column-1)/2 and packs both halves toward the split, gathering
     * pieces in the middle. Example: column 18 gives split 8, so columns 8 to 1 pack toward 8 and
     * 9 to 16 toward 9.
     */
    public void F_CheckGravityCenterLeftRight(MyPoint mp1, MyPoint mp2) {
        if (mp1.row == mp2.row) {
            F_MoveRow(mp1.row, (column - 1) / 2, 1);
            F_MoveRow(mp1.row, (column - 1) / 2 + 1, column - 2);
        } else {
            F_MoveRow(mp1.row, (column - 1) / 2, 1);
            F_MoveRow(mp1.row, (column - 1) / 2 + 1, column - 2);
            F_MoveRow(mp2.row, (column - 1) / 2, 1);
            F_MoveRow(mp2.row, (column - 1) / 2 + 1, column - 2);
        }
    }

    /**
     * Splits each affected column at (rown-1)/2 and packs both halves toward the middle rows.
     */
    public void F_CheckGravityCenterTopBottom(MyPoint mp1, MyPoint mp2) {
        if (mp1.col == mp2.col) {
            F_MoveCol(mp1.col, (rown - 1) / 2, 1);
            F_MoveCol(mp1.col, (rown - 1) / 2 + 1, rown - 2);
        } else {
            F_MoveCol(mp1.col, (rown - 1) / 2, 1);
            F_MoveCol(mp1.col, (rown - 1) / 2 + 1, rown - 2);
            F_MoveCol(mp2.col, (rown - 1) / 2, 1);
            F_MoveCol(mp2.col, (rown - 1) / 2 + 1, rown - 2);
        }
    }

    /**
     * Same split as F_CheckGravityCenterLeftRight, but each half packs toward its outer edge: with
     * column 18, columns 1 to 8 toward 1 and 16 to 9 toward 16.
     */
    public void F_CheckGravityLeftRight(MyPoint mp1, MyPoint mp2) {
        if (mp1.row == mp2.row) {
            F_MoveRow(mp1.row, 1, (column - 1) / 2);
            F_MoveRow(mp1.row, column - 2, (column - 1) / 2 + 1);
        } else {
            F_MoveRow(mp1.row, 1, (column - 1) / 2);
            F_MoveRow(mp1.row, column - 2, (column - 1) / 2 + 1);
            F_MoveRow(mp2.row, 1, (column - 1) / 2);
            F_MoveRow(mp2.row, column - 2, (column - 1) / 2 + 1);
        }
    }

    /**
     * Column version of F_CheckGravityLeftRight: the upper half packs toward row 1, the lower half
     * toward row rown-2.
     */
    public void F_CheckGravityTopBottom(MyPoint mp1, MyPoint mp2) {
        if (mp1.col == mp2.col) {
            F_MoveCol(mp1.col, 1, (rown - 1) / 2);
            F_MoveCol(mp1.col, rown - 2, (rown - 1) / 2 + 1);
        } else {
            F_MoveCol(mp1.col, 1, (rown - 1) / 2);
            F_MoveCol(mp1.col, rown - 2, (rown - 1) / 2 + 1);
            F_MoveCol(mp2.col, 1, (rown - 1) / 2);
            F_MoveCol(mp2.col, rown - 2, (rown - 1) / 2 + 1);
        }
    }

    /**
     * gNormal leaves pieces in place; each other value selects the gravity routine F_CheckGravity
     * calls.
     */
    public enum GameMode {gNormal, gLeft, gRight, gTop, gBottom, gCenterLeftRight, gCenterTopBottom, gLeftRight, gTopBottom}

}
