/*
 * Lays out a grid of variable-size cells inside a two-dimensional scroll view and keeps only the
 * cells near the visible area attached as child views of a FrameLayout. reloadData asks the data
 * source for row count, column counts, sizes, spacing and first-column offsets, computes every
 * slot's rectangle into gridCells, then attaches the visible slots, fetching each view from the
 * data source. While scrolling, onScrollChanged records the offsets and checkViews extends the
 * shown area left, right, up or down from the cells already on screen. initializeView detaches
 * cells that left the area and puts them in freeCells for dequeueReusableCellWithIdentifier. The
 * layout grid, data source and listener must all be set before reloadData, since loading calls
 * each of them.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DTGridView extends TwoDScrollView {
	public IDTGridViewDataSource dataSource;
	
	private static final String TAG = "DTGridView";
	/**
	 * Horizontal slack in pixels: a cell still counts as visible when its right edge lies up to
	 * this far left of the scrolled left edge, so cells just left of the view stay attached.
	 */
	private static final int DELTA = 800;
	private int oldPosicaoY;
	private int oldPosicaoX;
	private boolean hasResized;
	private boolean estaRotacionando;
	private int posicaoX;
	private int posicaoY;
	private IDTGridViewDelegate listener;
	private FrameLayout layoutGrid;
	private int numberOfRows;
	private int rowIndexOfSelectedCell;
	private int columnIndexOfSelectedCell;
	/**
	 * Shared layout params: loadData writes the computed grid size into it and applies it to
	 * layoutGrid, and addCellWithInfo falls back to it when a cell info has no rect.
	 */
	public FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Infos of cells whose views are attached, kept sorted by row then column, so the first
	 * element is the top-left shown cell and the last the bottom-right one; checkViews uses both
	 * as starting points for vertical scrolling.
	 */
	private List<IDTGridViewCellInfoProtocol> cellInfoForCellsOnScreen = new ArrayList<IDTGridViewCellInfoProtocol>();
	/**
	 * Views detached by removeCellWithInfo, waiting to be handed out again by
	 * dequeueReusableCellWithIdentifier.
	 */
	private List<IDTGridViewCellInfoProtocol> freeCells = new ArrayList<IDTGridViewCellInfoProtocol>();
	/**
	 * One list per row, one slot per column; a slot holds a DTGridViewCellInfo while its cell is
	 * not shown and the DTGridViewCell itself while it is, and addCellWithInfo and
	 * removeCellWithInfo swap between the two. Many checks rely on the exact class of a slot to
	 * tell these states apart.
	 */
	private List<List<IDTGridViewCellInfoProtocol>> gridCells = new ArrayList<List<IDTGridViewCellInfoProtocol>>();
	/**
	 * Scratch map used only within checkViews: keyed by the row number as text, it holds for each
	 * row the shown cell from which checkRow extends sideways, and it is cleared at the end of
	 * each pass.
	 */
	private HashMap<String, IDTGridViewCellInfoProtocol> leftRightCells = new HashMap<String, IDTGridViewCellInfoProtocol>();
	/**
	 * Reused by visibleRect, so every caller gets this same instance and a later call overwrites
	 * what an earlier caller read.
	 */
	private Rect cellOffset = new Rect();
	
	/**
	 * Orders by row first, then column: for example row 1 column 5 sorts before row 2 column 0.
	 */
	private Comparator<IDTGridViewCellInfoProtocol> comparacao = new Comparator<IDTGridViewCellInfoProtocol>() {
		public int compare(IDTGridViewCellInfoProtocol c1, IDTGridViewCellInfoProtocol c2) {
			if (c1.getPosicaoY() < c2.getPosicaoY()) return -1;
			if (c1.getPosicaoY() > c2.getPosicaoY()) return 1;
			if (c1.getPosicaoX() < c2.getPosicaoX()) return -1;
			if (c1.getPosicaoX() > c2.getPosicaoX()) return 1;
			return 0;
		}
	};

	public DTGridView(Context context) {
		super(context);
		init();
	}

	public DTGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DTGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		
        // Skips this view's own drawing pass and clears its background, leaving only the child
        // cells to be seen.
        setWillNotDraw(true);
        setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void setListener(IDTGridViewDelegate listener) {
        
		this.listener = listener;
	}
	
	public FrameLayout getLayoutGrid() {
        
		return layoutGrid;
	}
	/**
	 * The container that cell views are added to and that is sized to the whole grid; it must be
	 * set before reloadData, which uses it without a null check.
	 */
	public void setLayoutGrid(FrameLayout layoutGrid) {
        
		this.layoutGrid = layoutGrid;
		// Children with GONE visibility are left out of measuring.
		layoutGrid.setMeasureAllChildren(false);
		layoutGrid.setWillNotDraw(true);
		layoutGrid.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Order matters: loadData rebuilds gridCells and resizes the grid first, then every child of
	 * exact class DTGridViewCell is removed so no view from the old table stays attached, then
	 * initializeView attaches the views for the visible slots, and only then is the listener told
	 * that loading finished.
	 */
	public void reloadData() {
        
		loadData();

		if (layoutGrid.getChildCount() > 0) {

			// Iterates backwards so removing a child does not shift the indices still to be
			// visited.
			for (int i = layoutGrid.getChildCount() - 1; i >= 0; i--) {
		
				View v = layoutGrid.getChildAt(i);

				if (v.getClass().equals(DTGridViewCell.class)) layoutGrid.removeView(v);
			}
		}
        
		initializeView();
        
		didLoad();
	}
	
    @Override
	protected void onConfigurationChanged(Configuration newConfig) {
		
    	// Reloads the whole grid on a configuration change, with estaRotacionando true only while
    	// the reload runs and reset afterwards.
    	estaRotacionando = true;
    	super.onConfigurationChanged(newConfig);
    	postInvalidate();
    	reloadData();
    	estaRotacionando = false;
	}

	@Override
    protected void onAttachedToWindow() {
        
    	super.onAttachedToWindow();
	}

	private void didLoad() {
		
		// The listener must be non-null here, as it must be in loadData.
		listener.gridViewDidLoad(this);
	}
	
	/**
	 * Attaches the view for one slot: asks the data source for the view, skips it when none is
	 * given or when it already has a parent, registers the info as on screen, positions the view
	 * with the info's rect, sets its selected flag and stores the view in the grid slot in place
	 * of the info.
	 */
	private void addCellWithInfo(IDTGridViewCellInfoProtocol cellInfo) {
        
		DTGridViewCell gridCell = findViewForRow(cellInfo.getPosicaoY(), cellInfo.getPosicaoX());
		
		if (gridCell == null) return;
		
		ViewParent v = gridCell.getParent();

		if (v != null) return;

		cellInfoForCellsOnScreen.add(cellInfo);
		// Resorting after each insert keeps the first and last elements as the top-left and
		// bottom-right shown cells.
		Collections.sort(cellInfoForCellsOnScreen, comparacao);
		FrameLayout.LayoutParams cellulaoFrame = cellInfo.getRect();

		if (cellulaoFrame == null) {
			cellulaoFrame = frame;
		}
		
		gridCell.setLayoutParams(cellulaoFrame);
		
		// Selection is checked against the view's own column and row, so the data source must have
		// set them on the view it returns.
		if (gridCell.getPosicaoX() == columnIndexOfSelectedCell &&
			gridCell.getPosicaoY() == rowIndexOfSelectedCell) {
			
			gridCell.selected = true;
		
		} else {
            
			gridCell.selected = false;
		}
		
		// From here on the slot holds the view rather than the info, which is how later passes
		// tell shown cells from hidden ones.
		gridCells.get(cellInfo.getPosicaoY()).set(cellInfo.getPosicaoX(), gridCell);
		
		ViewParent parent = gridCell.getParent();

		if (parent != null) {
            
			layoutGrid.removeView(gridCell);
		}
		
		layoutGrid.addView(gridCell);
	}
	/**
	 * Detaches a shown cell: only when its slot currently holds an object of exact class
	 * DTGridViewCell is the info put back in the slot, dropped from the on-screen list, the view
	 * removed from layoutGrid and queued in freeCells for reuse.
	 */
	private void removeCellWithInfo(IDTGridViewCellInfoProtocol cellInfo) {
		
		boolean canRemove;
		
		if (cellInfo.getPosicaoY() >= gridCells.size()) {

			canRemove = false;
		
		} else {
            
			List<IDTGridViewCellInfoProtocol> cells = gridCells.get(cellInfo.getPosicaoY());

			if (cellInfo.getPosicaoX() > cells.size()) {

				canRemove = false;

			} else {
                
				Object cell = cells.get(cellInfo.getPosicaoX());

				if (cell.getClass().equals(DTGridViewCell.class)) {
                    
					canRemove = true;

				} else {
                    
					canRemove = false;
				}
			}
		}
		
		if (canRemove == true) {
            
			Object cell = gridCells.get(cellInfo.getPosicaoY()).get(cellInfo.getPosicaoX());
			gridCells.get(cellInfo.getPosicaoY()).set(cellInfo.getPosicaoX(), cellInfo);
			cellInfoForCellsOnScreen.remove(cellInfo);
			layoutGrid.removeView((View) cell);
			freeCells.add((DTGridViewCell) cell);
		}
	}
	/**
	 * Builds the area cells are kept for: the view's hit rect in its parent, with right and bottom
	 * pushed out by the scroll offsets while left and top stay unshifted. For example, a hit rect
	 * of 0,0,1080,1920 with scroll 300,500 gives right 1380 and bottom 2420, top staying 0. A view
	 * not yet laid out, with right and bottom both 0, is treated as 1280 by 1280.
	 */
	private Rect visibleRect() {
        
		getHitRect(cellOffset);
		if (cellOffset.right == 0 && cellOffset.bottom == 0) {
            
			cellOffset.right = 1280;
			cellOffset.bottom = 1280;
		}

		// durante a rotação, largura e altura ainda estão trocadas
		if (estaRotacionando == true) {
            
			int oldBottom = cellOffset.bottom;
			int oldRight = cellOffset.right;

			cellOffset.right = oldBottom;
			cellOffset.bottom = oldRight;
		}
		
		cellOffset.right += posicaoX;
		cellOffset.bottom += posicaoY;
		
		return cellOffset;
	}
	/**
	 * True when the info's row overlaps the visible area vertically; touching edges count as
	 * overlapping, since only a bottom above the top or a top below the bottom excludes the row.
	 */
	private boolean rowOfCellInfoShouldBeOnShow(IDTGridViewCellInfoProtocol cellInfo) {
        
		Rect visibleRect = visibleRect();
		
		boolean shouldBeOnShow;
		
		FrameLayout.LayoutParams cellRect = cellInfo.getRect();
		int rowBottom = cellRect.topMargin + cellRect.height;
		int rowTop = cellRect.topMargin;
		int bottom = visibleRect.bottom;
		int top = visibleRect.top;
		
		if (rowBottom < top || rowTop > bottom) {
            
			shouldBeOnShow = false;

		} else {
            
			shouldBeOnShow = true;
		}
		
		return shouldBeOnShow;
	}
	/**
	 * True only for an object of exact class DTGridViewCellInfo that overlaps the area both ways,
	 * so null and slots already holding a view always give false; that is what keeps shown cells
	 * from being added again.
	 */
	@SuppressWarnings("synthetic-access")
    private boolean cellInfoShouldBeOnShow(IDTGridViewCellInfoProtocol cellInfo) {
        
		boolean shouldBeOnShow;
		
		if (cellInfo == null || cellInfo.getClass().equals(DTGridViewCellInfo.class) == false) {
            
			shouldBeOnShow = false;

		} else {
            
			Rect visibleRect = visibleRect();
			int cellRight = cellInfo.getRect().leftMargin + cellInfo.getRect().width;
			int cellLeft = cellInfo.getRect().leftMargin;
			int rect_right = visibleRect.right;
			// The left bound adds the horizontal scroll and then subtracts DELTA: with hit left 0
			// and scroll 1000 it is 200, so a cell ending at 250 still counts.
			int rect_left = (visibleRect.left + posicaoX) - DELTA;
			
			boolean onScreen = false;
			
			if (cellRight >= rect_left && cellLeft <= rect_right) {
                
				if (rowOfCellInfoShouldBeOnShow(cellInfo)) {
                    
					onScreen = true;
				}
			}
			
			shouldBeOnShow = onScreen;
		}
		
		return shouldBeOnShow;
	}
	/**
	 * These finders only forward to the data source, which must be set before any load.
	 */
	private int findSpacingBetweenRows() {
		
		return dataSource.spacingBetweenRowsInGridView(this);
	}
	private int findSpacingBetweenColumns() {
		
		return dataSource.spacingBetweenColumnsInGridView(this);
	}
	private float findWidthForRow(int row, int column) {
		
		return dataSource.gridViewWidthForCellAtRow(this, row, column);
	}
	private int findNumberOfRows() {
        
		return this.dataSource.numberOfRowsInGridView(this);
	}
	private int findNumberOfColumnsForRow(int row) {
		
		return this.dataSource.numberOfColumnsInGridView(this, row);
	}
	private float findHeightForRow(int row) {
        
		return this.dataSource.gridViewHeightForRow(this, row);
	}
	private float findFirstCustomPosition_of_X_forCell(int row, int column) {
		
		return this.dataSource.gridViewFirstCustomPosition_of_X_forCell(this, row, column);
	}
	private DTGridViewCell findViewForRow(int row, int column) {
        
		return this.dataSource.gridViewViewForRow(this, row, column);
	}
	
	/**
	 * Empties the slot table, the free list and the on-screen list; views already in layoutGrid
	 * are left attached.
	 */
	public void resetData() {
        
		gridCells.clear();
		freeCells.clear();
		cellInfoForCellsOnScreen.clear();
	}
	
	/**
	 * Brings the attached views in line with the visible area in two passes: first detaching cells
	 * that no longer qualify, then attaching every hidden slot that now does.
	 */
	@SuppressWarnings("synthetic-access")
	private void initializeView() {
		
		// Walks backwards because removeCellWithInfo deletes from this same list.
		for (int i = cellInfoForCellsOnScreen.size() - 1; i >= 0; i--) {
			
			IDTGridViewCellInfoProtocol cellInfo = cellInfoForCellsOnScreen.get(i);
			
			if (cellInfoShouldBeOnShow(cellInfo) == false) {
				
				this.removeCellWithInfo(cellInfo);
			}
		}
		if (gridCells != null) {
			
			// Replacing a slot with its view keeps each row's size, so these index loops stay
			// valid while cells are added.
			for (int i = 0; i < gridCells.size(); i++) {
                
				List<IDTGridViewCellInfoProtocol> cellInfoRowY = gridCells.get(i);
                
				for (int j = 0; j < cellInfoRowY.size(); j++) {

					Object cellInfoObject = cellInfoRowY.get(j);
                    
					if (cellInfoObject.getClass().equals(DTGridViewCellInfo.class)) {

						IDTGridViewCellInfoProtocol cellInfo = (IDTGridViewCellInfoProtocol) cellInfoObject;
                        
						if (cellInfoShouldBeOnShow(cellInfo) == true) {
                            
							this.addCellWithInfo(cellInfo);
						}
					}
				}
			}
		}
	}
	
    /**
     * Rebuilds the slot table from the data source, giving every slot a fresh DTGridViewCellInfo
     * with its rect, and sizes layoutGrid to cover all cells. The listener is told first and must
     * be set.
     */
    @SuppressWarnings("synthetic-access")//usa os métodos de find... que são privados
	private void loadData() {
		
		this.listener.gridViewWillLoad(this);
		numberOfRows = this.findNumberOfRows();
		
		// With no rows the tables are emptied and layoutGrid keeps its previous size.
		if (numberOfRows == 0) { gridCells.clear(); cellInfoForCellsOnScreen.clear(); return; }
		
		cellInfoForCellsOnScreen.clear();
		
		List<List<IDTGridViewCellInfoProtocol>> temp = new ArrayList<List<IDTGridViewCellInfoProtocol>>();
		int spaceBetweenRows = this.findSpacingBetweenRows();
		int spaceBetweenColumns = this.findSpacingBetweenColumns();
		float gridViewFinalWidth = 0;
		float gridViewFinalHeight = 0;
		
		for (int i = 0; i < numberOfRows; i++) {
            
			int entriesNumber = this.findNumberOfColumnsForRow(i);
			List<IDTGridViewCellInfoProtocol> rowEntries = new ArrayList<IDTGridViewCellInfoProtocol>();
			
			for (int j = 0; j < entriesNumber; j++) {
				
				DTGridViewCellInfo cell = new DTGridViewCellInfo();
                
				cell.posicaoX(j);
				cell.posicaoY(i);
				float height = this.findHeightForRow(i);
				float width = this.findWidthForRow(i, j);
				float top = 0;
				float left = 0;
				
				// Rows stack under the first slot of the previous row: its top plus its height
				// plus the row spacing. Example: row 0 height 50 and spacing 10 put row 1 at top
				// 60. If the previous row has no columns, top stays 0.
				if (i != 0) {
					
					if (temp.get(i - 1).size() > 0) {
						
						DTGridViewCellInfo lastRowCell = (DTGridViewCellInfo) temp.get(i - 1).get(0);
						top = lastRowCell.getRect().topMargin + lastRowCell.getRect().height + spaceBetweenRows;
					}
				}
				
				// The first column starts at an offset from the data source; each later column
				// starts after the previous one plus the column spacing. Example: offset 20,
				// widths 100 and 150, spacing 10 give lefts 20 and 130 and a grid width of at
				// least 280.
				if (j == 0) {
					
					left = this.findFirstCustomPosition_of_X_forCell(i, j);
				
				} else {
					
					DTGridViewCellInfo lastEntry = (DTGridViewCellInfo) rowEntries.get(j - 1);
					left = lastEntry.getRect().leftMargin + lastEntry.getRect().width + spaceBetweenColumns;
				}
				
				// Grid extents are the largest bottom and right edges seen over all slots.
				float entryFinalHeight = top + height;
				
				if (gridViewFinalHeight < entryFinalHeight) {
                    
					gridViewFinalHeight = entryFinalHeight;
				}
				
				float entryFinalWidth = left + width;
                
				if (gridViewFinalWidth < entryFinalWidth) {
                    
					gridViewFinalWidth = entryFinalWidth;
				}
				
				// Values are truncated to int here, and the next column is placed from these
				// truncated numbers, so fractions are dropped per cell.
				cell.getRect().leftMargin = (int) left;
				cell.getRect().topMargin = (int) top;
				cell.getRect().height = (int) height;
				cell.getRect().width = (int) width;
				rowEntries.add(cell);
			}
			
			temp.add(rowEntries);
		}
		
		frame.width = (int) gridViewFinalWidth;
		frame.height = (int) gridViewFinalHeight;
		
		layoutGrid.setLayoutParams(frame);
		
		// The old table is replaced wholesale, so every slot starts out holding an info again.
		gridCells = temp;
		
		// Cell views are cleared only when there are more children than rows: 12 children and 5
		// rows remove every DTGridViewCell child, while 4 children and 5 rows keep them.
		if (layoutGrid.getChildCount() > gridCells.size()) {
            
			for (int i = layoutGrid.getChildCount() - 1; i >= 0; i--) {
				
				View child = layoutGrid.getChildAt(i);
				
				if (child.getClass().equals(DTGridViewCell.class)) layoutGrid.removeView(child);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		return super.onTouchEvent(ev);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		// Records the previous and new scroll offsets before checkViews, which compares them to
		// find the direction.
		this.oldPosicaoX = oldl;
		this.oldPosicaoY = oldt;
		
		this.posicaoX = l;
		this.posicaoY = t;
		
		this.checkViews();
        
		super.onScrollChanged(l, t, oldl, oldt);
	}
	/**
	 * Updates the shown cells after a scroll: with none shown it does a full pass; otherwise it
	 * works out the direction, picks per row the shown cell to extend sideways from, reports each
	 * shown view to the listener, runs a full pass if any shown cell left the area, then extends
	 * rows sideways and adds rows above or below.
	 */
	@SuppressWarnings("synthetic-access")//usa métodos privados da própria classe
	private void checkViews() {
		
		boolean direcaoEsquerda = false;
		boolean direcaoDireita = false;
		boolean direcaoCima = false;
		boolean direcaoBaixo = false;
		
		if (cellInfoForCellsOnScreen != null) {
            
			if (cellInfoForCellsOnScreen.size() == 0) {
                
				this.initializeView();
				return;
			}
		}
		
		// Vertical direction: up when the offset shrank without going negative, down when it grew;
		// with no vertical change only hasResized forces up.
		if (this.posicaoY < this.oldPosicaoY && this.posicaoY >= 0) {
            
			direcaoCima = true;
		
		} else {
            
			if (this.posicaoY > this.oldPosicaoY) {
                
				direcaoBaixo = true;

			} else {
                
				if (this.hasResized) {
                    
					direcaoCima = true;

				} else {
                    
					direcaoCima = false;
				}
			}
		}
		
		// Horizontal direction works the same way with hasResized forcing right; hasResized is
		// reset right after so it affects a single pass.
		if (this.posicaoX < this.oldPosicaoX && this.posicaoX >= 0) {
            
			direcaoEsquerda = true;

		} else {
            
			if (this.posicaoX > this.oldPosicaoX || this.hasResized) {
                
				direcaoDireita = true;

			} else {
                
				direcaoDireita = false;
			}
		}
		
		this.hasResized = false;
		
		boolean needsToCheckViews = false;
		
		if (cellInfoForCellsOnScreen != null) {
            
			for (IDTGridViewCellInfoProtocol cellInfo : cellInfoForCellsOnScreen) {

				// Scrolling left: among shown cells past column 0 whose left edge lies right of
				// the scroll offset, keep per row the one with the smallest column, the point
				// checkRow walks left from.
				if (direcaoEsquerda == true) {
                    
					if (cellInfo.getPosicaoX() > 0) {
                        
						FrameLayout.LayoutParams rect = cellInfo.getRect();

						if (rect.leftMargin > this.posicaoX) {
                            
							if (leftRightCells.containsKey(String.valueOf(cellInfo.getPosicaoY())) == false) {
								
								leftRightCells.put(String.valueOf(cellInfo.getPosicaoY()), cellInfo);

							} else {
                                
								IDTGridViewCellInfoProtocol ci = leftRightCells.get(String.valueOf(cellInfo.getPosicaoY()));
								
								if (ci.getPosicaoX() > cellInfo.getPosicaoX()) {
									leftRightCells.put(String.valueOf(cellInfo.getPosicaoY()), cellInfo);
								}
							}
						}
					}

				} else {
                    
					// Scrolling right: among shown cells that are not last in their row and end
					// before the scroll offset plus layoutGrid's width, keep per row the one with
					// the largest column.
					if (direcaoDireita == true) {
                        
						int cellsCount = gridCells.get(cellInfo.getPosicaoY()).size();
                        
						if (cellsCount - 1 > cellInfo.getPosicaoX()) {
                            
							if (cellInfo.getRect().leftMargin + cellInfo.getRect().width < this.posicaoX + layoutGrid.getLayoutParams().width) {
								
								if (!leftRightCells.containsKey(String.valueOf(cellInfo.getPosicaoY()))){
									
									leftRightCells.put(String.valueOf(cellInfo.getPosicaoY()), cellInfo);
								
								} else {
                                    
									IDTGridViewCellInfoProtocol ci = leftRightCells.get(String.valueOf(cellInfo.getPosicaoY()));
									
									if (ci.getPosicaoX() < cellInfo.getPosicaoX()) {
                                        
										leftRightCells.put(String.valueOf(cellInfo.getPosicaoY()), cellInfo);
									}
								}
							}
						}
					}
				}
				
				// The slot, not the info, is tested, so only cells whose view is attached are
				// reported to the listener.
				IDTGridViewCellInfoProtocol gridCell = gridCells.get(cellInfo.getPosicaoY()).get(cellInfo.getPosicaoX());
                
				if (gridCell instanceof DTGridViewCell) {
                    
					this.listener.fazendoScroll((DTGridViewCell) gridCell, cellInfo.getPosicaoX());
				}
				
				// One shown cell outside the area is enough to trigger a full initializeView pass
				// after the loop.
				if (needsToCheckViews == false) {
                    
					if (this.cellInfoShouldBeOnShow(cellInfo) == false) {
                        
						needsToCheckViews = true;
					}
				}
			}
		}
		
		if (needsToCheckViews == true) this.initializeView();
		
		if (direcaoEsquerda == true) {

			Iterator<String> iterator = leftRightCells.keySet().iterator();
			
			while (iterator.hasNext()) {
                
				String key = iterator.next();
				DTGridViewCellInfo cellInfo = (DTGridViewCellInfo) leftRightCells.get(key);
				this.checkRow(cellInfo.getPosicaoY(), cellInfo.getPosicaoX(), true);
			}

		} else {
            
			if (direcaoDireita == true) {
                
				Iterator<String> iterator = leftRightCells.keySet().iterator();
				
				while (iterator.hasNext()) {
                    
					String key = iterator.next();
					DTGridViewCellInfo cellInfo = (DTGridViewCellInfo) leftRightCells.get(key);
					this.checkRow(cellInfo.getPosicaoY(), cellInfo.getPosicaoX(), false);
				}
			}
		}
		
		// Vertical growth starts from the top-left shown cell when going up and from the
		// bottom-right one when going down, relying on the sort order.
		if (direcaoCima == true) {
            
			this.checkNewRowStartingWithCellInfo(cellInfoForCellsOnScreen.get(0), true);

		} else {
            
			if (direcaoBaixo == true) {
                
				this.checkNewRowStartingWithCellInfo(cellInfoForCellsOnScreen.get(cellInfoForCellsOnScreen.size() - 1), false);
			}
		}
		
		leftRightCells.clear();
	}
	/**
	 * Adds the visible cells of a row and then moves to the next row up or down, recursing until a
	 * row is out of view vertically or a null slot is reached. Slots holding views never pass
	 * cellInfoShouldBeOnShow, so the search skips cells already shown.
	 */
	private void checkNewRowStartingWithCellInfo(IDTGridViewCellInfoProtocol cellInfo, boolean up) {
        
		if (cellInfo == null) return;
		
		if (rowOfCellInfoShouldBeOnShow(cellInfo) == false) return;
		
		int row = cellInfo.getPosicaoY();
		int limit = gridCells.get(row).size();
		boolean checkLeft = false;
		IDTGridViewCellInfoProtocol visibleCellInfo = cellInfo;
		int iteratorLeft = cellInfo.getPosicaoX();
		int iteratorRight = cellInfo.getPosicaoX();
		
		// alterna entre esquerda e direita até achar uma célula visível da linha
		while (!this.cellInfoShouldBeOnShow(visibleCellInfo)) {
            
			// The first two steps both check the starting column; after that, left steps move one
			// column left and right steps one column right, giving up once the right index passes
			// the row length. From column 3 it checks 3, 3, 2, 4, 1, 5.
			checkLeft = (checkLeft == false) ? true : false;
			
			if (checkLeft == true) {
                
				visibleCellInfo = this.cellInfoForRow(row, iteratorLeft);
				iteratorLeft--;

			} else {
                
				visibleCellInfo = this.cellInfoForRow(row, iteratorRight);
				iteratorRight++;
			}
			
			if (iteratorRight > limit) return;
		}
		
		// If the start cell itself is visible the row is extended both ways; otherwise only toward
		// the side where the visible cell was found.
		if (visibleCellInfo.equals(cellInfo)) {
            
			this.checkRow(visibleCellInfo.getPosicaoY(), visibleCellInfo.getPosicaoX(), true);
			this.checkRow(visibleCellInfo.getPosicaoY(), visibleCellInfo.getPosicaoX(), false);

		} else {
            
			this.checkRow(visibleCellInfo.getPosicaoY(), visibleCellInfo.getPosicaoX(), checkLeft);
		}
		
		IDTGridViewCellInfoProtocol nextCellInfo;
		
		// The next row keeps the same column; cellInfoForRow clamps it to that row's last slot
		// when the row is shorter.
		if (up == true) {
            
			nextCellInfo = this.cellInfoForRow(cellInfo.getPosicaoY() - 1, cellInfo.getPosicaoX());

		} else {
            
			nextCellInfo = this.cellInfoForRow(cellInfo.getPosicaoY() + 1, cellInfo.getPosicaoX());
		}
		
		if (nextCellInfo != null) {

			this.checkNewRowStartingWithCellInfo(nextCellInfo, up);

		} else {
            
			this.checkNewRowStartingWithCellInfo(this.cellInfoForRow(cellInfo.getPosicaoY() + 1, cellInfo.getPosicaoX()), up);
		}
	}
	/**
	 * Adds the slot at row and column if it is a visible info, then walks one column at a time:
	 * leftwards while the cell starts right of the scroll offset, stopping at a null slot once the
	 * column goes below 0; rightwards while the cell ends before the scroll offset plus this
	 * view's width plus 2000 pixels and a next column exists.
	 */
	private void checkRow(int row, int column, boolean direcaoX) {
        
		IDTGridViewCellInfoProtocol cellInfo = this.cellInfoForRow(row, column);
		
		if (cellInfo == null) return;
		
		if (this.cellInfoShouldBeOnShow(cellInfo) == true) {
            
			this.addCellWithInfo(cellInfo);
		}
		
		if (column >= 0) {
            
			if (direcaoX == true) {
                
				if (cellInfo.getRect().leftMargin > this.posicaoX) {
                    
					this.checkRow(row, column - 1, direcaoX);
				}
			
			} else {
                
				if ((cellInfo.getRect().leftMargin + cellInfo.getRect().width) < (this.posicaoX + this.getLayoutParams().width + 2000)
						&& column + 1 < gridCells.get(row).size()) {
                    
					this.checkRow(row, column + 1, direcaoX);
				}
			}
		}
	}
	/**
	 * Returns the slot content, which may be an info or a view. A row out of range or a negative
	 * column gives null; a column past the end gives the row's last slot, so column 7 in a
	 * three-slot row gives slot 2, and an empty row gives null.
	 */
	private IDTGridViewCellInfoProtocol cellInfoForRow(int row, int column) {
        
		IDTGridViewCellInfoProtocol cellInfo;
		
		if (gridCells.size() > row && row >= 0 && column >= 0) {
            
			List<IDTGridViewCellInfoProtocol> rows = gridCells.get(row);
			
			if (rows.size() <= column) {
                
				cellInfo = rows.isEmpty() ? null : rows.get(rows.size() - 1);
			
			} else {
                
				cellInfo = rows.get(column);
			}
		
		} else {
            
			cellInfo = null;
		}
		return cellInfo;
	}
	/**
	 * Hands out the first free view with an equal identifier, removing it from freeCells and
	 * clearing its selection; returns null when none matches. Every free view needs a non-null
	 * identifier, since equals is called on it.
	 */
	@SuppressWarnings("synthetic-access")
	public DTGridViewCell dequeueReusableCellWithIdentifier(String identifier) {
		
		DTGridViewCell cell = null;
		int freeCellsCount = freeCells.size();
		
		for (int i = 0; i < freeCellsCount; i++) {

			cell = (DTGridViewCell) freeCells.get(i);
            
			if (cell.identifier.equals(identifier)) {
                
				freeCells.remove(cell);
				cell.prepareForReuse();
				break;
			}
			
			cell = null;
		}
		
		return cell;
	}
	/**
	 * Looks the view up among layoutGrid's children by its own column and row; only exact
	 * DTGridViewCell instances are considered, and null means the cell is not attached.
	 */
	public DTGridViewCell cellForRow(int rowIndex, int columnIndex) {
	
		int viewsCount = layoutGrid.getChildCount();
		
		for (int i = 0; i < viewsCount; i++) {
            
			View v = layoutGrid.getChildAt(i);
			
			if (v.getClass().equals(DTGridViewCell.class)) {
                
				DTGridViewCell cell = (DTGridViewCell) v;
                
				if (cell.getPosicaoX() == columnIndex && cell.getPosicaoY() == rowIndex) return cell;
			}
		}
		
		return null;
	}
}
