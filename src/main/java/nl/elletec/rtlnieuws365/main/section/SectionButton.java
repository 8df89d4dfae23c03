package nl.elletec.rtlnieuws365.main.section;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import nl.elletec.rtlnieuws365.R;

/**
 * SectionButton is een ImageButton maar met paginadots die gebruik maakt
 * van de selected state van een button om de actieve pagina te beschrijven.
 * 
 */
public class SectionButton extends ImageButton {
	/**
	 * Het aantal pagina's dat binnen deze pagina's sectie
	 * moeten worden weergegeven. Standaard ingesteld op 1.
	 */
	private int _pageCount = 1;
	
	/**
	 * De zero-based index van de momenteel geselecteerde pagina.
	 * Standaard ingesteld op -1 (geen pagina geselecteerd).
	 */
	private int _pageIndex = -1;
	
	/**
	 * Constructors
	 */
	public SectionButton(Context context) {
		super(context);
		_init();
	}
	public SectionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init();
	}
	public SectionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init();
	}
	
	/**
	 * Initialisatie
	 */
	private void _init() {
		// Achtergrond op 0
		setBackgroundResource(0);
		// Padding op 0
		setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Het aantal pagina's voor deze sectie
	 * @param count
	 */
	public void setPageCount(int count) {
		// Not clamped; out-of-range counts only hide the dots in onDraw.
		_pageCount = count;
		invalidate();
	}
	
	/**
	 * De Index van de geslecteerde pagina weer op -1 (geen pagina) zetten
	 */
	public void resetPageIndex() {
		setPageIndex(-1);
	}
	
	/**
	 * De Index van de geselecteerde pagina instellen
	 * @param pageIndex
	 */
	public void setPageIndex(int pageIndex) {
		_pageIndex = pageIndex;
		invalidate();
	}

	/**
	 * Overridden om stipjes te kunnen renderen
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dots are drawn only for 2 to 10 pages; any other count shows the plain button.
		if (_pageCount <= 1 || _pageCount > 10 // Zitten er max 10 paginas in een sectie
			|| canvas.getHeight() == 0 || canvas.getWidth() == 0) { // canvas heeft nog geen afmetingen
			return;
		}
		
		// Maak een bitmap en creeer daarvoor een canvas om te mee te renderen, zo creeer ik een losstaande laag.
		final Bitmap pages = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas pagesCanvas = new Canvas(pages);
		final Paint pageActivePaint = new Paint();
		pageActivePaint.setStyle(Paint.Style.FILL);
		pageActivePaint.setColor(getContext().getResources().getColor(R.color.sectionActiveDot));
		pageActivePaint.setAntiAlias(true);
		final Paint pageInactivePaint = new Paint();
		pageInactivePaint.setStyle(Paint.Style.FILL);
		pageInactivePaint.setColor(getContext().getResources().getColor(R.color.sectionInactiveDot));
		pageInactivePaint.setAntiAlias(true);
		// Render de paginastipjes naar de nieuwe losstaande canvas.
		int incr = 7;
		float xStart = 5;
		float y = 5;
		float r = 2.5f;
		for (int i = 0; i < _pageCount; i++) {
			// The active colour needs both a matching index and the button's selected state; index
			// -1 leaves every dot inactive.
			Paint paint = i == _pageIndex && isSelected()
				? pageActivePaint
				: pageInactivePaint;
			pagesCanvas.drawCircle(xStart + (incr * i), y, r, paint);
		}
		// Teken de losstaande canvas op de nieuwe canvas.
		canvas.drawBitmap(pages, 0, 0, null);
	}
}
