/*
 * Lists, adds and removes Favorite entities through the entity manager given by setEm. Commit is
 * left to the caller's transaction.
 */
package rs.zendenix.icmynet.manager.core;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.common.Favorite;

/**
 * A user's favorites per module tag, on the caller's entity manager and transaction.
 */
public class FavoritesManager {

	private EntityManager em;

	public void setEm(EntityManager em) {
		this.em = em;
	}

	public List<Favorite> getFavoritesByUserPerModule(Long userId, String tag) {
		return em.createQuery("SELECT f FROM Favorite f WHERE f.userId = :userId AND f.moduleTag = :tag ORDER BY f.id",
				Favorite.class).setParameter("userId", userId).setParameter("tag", tag).getResultList();
	}

	public boolean insert(Favorite favorite, String tag, Long userId) {
		// The owner is set before persisting, so getFavoritesByUserPerModule finds the row under
		// this user and tag.
		favorite.setOwner(userId, tag);
		em.persist(favorite);
		return true;
	}

	public boolean delete(Favorite favorite) {
		// JPA rejects a detached instance, so the favorite must be managed by this entity manager.
		em.remove(favorite);
		return true;
	}
}
