/*
 * Wraps a Comment so Android can pass it through a Parcel using Parceler: CREATOR rebuilds the
 * wrapper by calling read, writeToParcel calls write, and each starts a fresh IdentityCollection
 * that tracks the instances already handled. write and read must cover the same fields in the same
 * order: identity key, creation date, person, mention count followed by each mention, body, then
 * object id.
 */
package com.welnetra.sudaapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Comment$$Parcelable
        implements Parcelable, ParcelWrapper<Comment> {

	private Comment comment$$3;

	public Comment$$Parcelable(Comment comment$$4) {
		comment$$3 = comment$$4;
	}

	
	@SuppressWarnings("UnusedDeclaration")
	public final static Parcelable.Creator<Comment$$Parcelable> CREATOR = new Parcelable.Creator<Comment$$Parcelable>() {

		@SuppressWarnings({
			"unchecked"
		})
		public Comment$$Parcelable createFromParcel(Parcel parcel$$5) {
			return new Comment$$Parcelable(Comment$$Parcelable.read(parcel$$5, new IdentityCollection()));
		}

		public Comment$$Parcelable[] newArray(int size) {
			return new Comment$$Parcelable[size];
		}
	};

	public void writeToParcel(Parcel parcel$$6, int flags) {
		write(comment$$3, parcel$$6, flags, new IdentityCollection());
	}

	/**
	 * Writes only the identity key when this Comment was already written in the same pass, so a
	 * shared instance is stored once and read back as the same object.
	 */
	public static void write(Comment comment$$5, Parcel parcel$$7, int flags, IdentityCollection identity$$1) {
		int identity$$2 = identity$$1.getKey(comment$$5);
		if (identity$$2 != -1) {
			parcel$$7.writeInt(identity$$2);
		} else {
			parcel$$7.writeInt(identity$$1.put(comment$$5));
			Date date$$ = comment$$5.createdAt;
			parcel$$7.writeSerializable(date$$);
			Person person$$ = comment$$5.person;
			parcel$$7.writeParcelable(person$$, flags);
			List<Mention> list$$ = comment$$5.mentions;
			if (list$$ == null) {
				// A count of -1 marks a null list, distinct from 0 for an empty one; a list of two
				// mentions writes 2 followed by both entries.
				parcel$$7.writeInt(-1);
			} else {
				parcel$$7.writeInt(list$$.size());
				for (Mention mention$$ : comment$$5.mentions) {
					parcel$$7.writeSerializable(mention$$);
				}
			}
			String string$$ = comment$$5.body;
			parcel$$7.writeString(string$$);
			String string$$1 = comment$$5.objectId;
			parcel$$7.writeString(string$$1);
		}
	}

	public Comment getParcel() {
		return comment$$3;
	}

	public static Comment read(Parcel parcel$$8, IdentityCollection identity$$5) {
		int id$$2 = parcel$$8.readInt();
		Comment comment;
		if (identity$$5.containsKey(id$$2)) {
			// A key that is reserved but not yet filled means the object is still being built
			// further up the stack, so reading cannot go on.
			if (identity$$5.isReserved(id$$2)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			comment = ((Comment) identity$$5.get(id$$2));
		} else {
			// Registering the new Comment before its fields are read lets nested references to it
			// resolve to this same instance.
			int id$$3 = identity$$5.reserve();
			comment = new Comment();
			identity$$5.put(id$$3, comment);
			Date date$$1 = ((Date) parcel$$8.readSerializable());
			comment.createdAt = date$$1;
			Person person$$3 = ((Person) parcel$$8.readParcelable(Comment$$Parcelable.class.getClassLoader()));
			comment.person = person$$3;
			ArrayList<Mention> list$$2;
			int i = parcel$$8.readInt();
			// A negative count restores null rather than an empty list.
			if (i < 0) {
				list$$2 = null;
			} else {
				list$$2 = new ArrayList<Mention>(i);
				int i$$0 = 0;
				for (; i$$0 < i; i$$0++) {
					Mention mention$$ = ((Mention) parcel$$8.readSerializable());
					list$$2.add(mention$$);
				}
			}
			comment.mentions = list$$2;
			String string$$1 = parcel$$8.readString();
			comment.body = string$$1;
			String string$$2 = parcel$$8.readString();
			comment.objectId = string$$2;
			identity$$5.put(id$$2, comment);
		}
		return comment;
	}

	public int describeContents() {
		return 0;
	}

}
