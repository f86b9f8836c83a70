/*
 * Wraps one card cell's FrameLayout and caches its main card image and lighting overlay, so
 * callers set images without repeated view lookups.
 */
package ru.cysator.GypsyDivination.DataModel;

import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.cysator.GypsyDivination.R;

public class CellHolder {
	
	private FrameLayout mainFrame;
	private ImageView mainCard;
	private ImageView imageLighting;
	
	/**
	 * The frame must contain both child ids; findViewById returns null otherwise, and loadMainCard
	 * would then throw.
	 */
	public CellHolder(FrameLayout mainFrame){
		this.mainFrame = mainFrame;
		mainCard = (ImageView) mainFrame.findViewById(R.id.imageViewMainCard);
		imageLighting = (ImageView) mainFrame.findViewById(R.id.imagelightingMainCard);
	}
	
	/**
	 * id must be a drawable resource id; setImageResource replaces the image immediately.
	 */
	public void loadMainCard(int id){
		mainCard.setImageResource(id);
	}
	
	public FrameLayout getMainFrame() {
		return mainFrame;
	}
	public ImageView getMainCard() {
		return mainCard;
	}
	public ImageView getImageLighting() {
		return imageLighting;
	}
	

}
